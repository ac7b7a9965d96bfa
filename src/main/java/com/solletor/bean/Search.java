package com.solletor.bean;

/** A selectable row (a shipper) with its selection image. */
public class Search {
    private String name;
    private String user_type;
    private int image;

    public Search(String name, String user_type, int image) {
        this.name = name;
        this.user_type = user_type;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    /** The row's id. */
    public String getUser_type() {
        return user_type;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
