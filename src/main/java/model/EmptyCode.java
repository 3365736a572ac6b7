/*
 * A NamedCode placeholder with a null name and the code -1.
 */
package model;

public class EmptyCode extends NamedCode {

    public EmptyCode() {
        super(null, -1);
    }
}
