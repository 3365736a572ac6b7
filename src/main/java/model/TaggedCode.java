/*
 * Adds a string tag to a NamedCode, fixed once at construction.
 */
package model;

public class TaggedCode extends NamedCode {

    private String tag;

    public TaggedCode(String name, int code, String tag) {
        super(name, code);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
