package com.solletor.bean;

/** One payment-method row: its title, its icon and its check mark (the checked or unchecked drawable). */
public class Pensoral {

    private final String title;
    private final int i;
    private int image;

    public Pensoral(String title, int i, int image) {
        this.title = title;
        this.i = i;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getI() {
        return i;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
