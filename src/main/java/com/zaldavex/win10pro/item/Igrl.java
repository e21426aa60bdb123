package com.zaldavex.win10pro.item;

/**
 * One cell of the letter grid: the letter, whether any app starts with it, and the list position
 * of the first such app.
 */
public class Igrl {
    public String alphaB;
    public boolean hasTrue;
    public int pos;

    public Igrl(String alphaB, boolean hasTrue, int pos) {
        this.alphaB = alphaB;
        this.hasTrue = hasTrue;
        this.pos = pos;
    }
}
