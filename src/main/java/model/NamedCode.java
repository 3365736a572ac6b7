/*
 * Holds a name and an integer code, exposed through getters only; toString returns the name, which
 * EmptyCode leaves null.
 */
package model;

public class NamedCode {

    private String name;
    private int code;

    public NamedCode(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
