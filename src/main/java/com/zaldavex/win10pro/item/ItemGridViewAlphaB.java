package com.zaldavex.win10pro.item;

/**
 * One cell of the letter grid: the letter, whether any app starts with it, and the list position
 * of the first such app.
 */
public class ItemGridViewAlphaB {
    public String letter;
    public boolean hasApp;
    public int pos;

    public ItemGridViewAlphaB(String letter, boolean hasApp, int pos) {
        this.letter = letter;
        this.hasApp = hasApp;
        this.pos = pos;
    }
}
