package com.solletor.bean;

/** One pay-way row: its title, icon and check-mark image (R.drawable.checked or unchecked). */
public class Pensoral {
    private String title;
    private int i;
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
