/*
 * Adds an integer score to a NamedCode, fixed once at construction.
 */
package model;

public class ScoredCode extends NamedCode {
    private int score;
    public ScoredCode(String name, int code, int score) {
        super(name, code);
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
