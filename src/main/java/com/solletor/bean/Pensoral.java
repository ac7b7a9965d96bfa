package com.solletor.bean;

/** One payment-method row: its title, its icon and its check mark (the checked or unchecked drawable). */
public class Pensoral {

    private final String title;
    private final int icon;
    private int image;

    public Pensoral(String title, int icon, int image) {
        this.title = title;
        this.icon = icon;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
