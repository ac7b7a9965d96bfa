/*
 * A plain holder for one pickable row: name and id are fixed once built, while image can be
 * swapped through setImage to show or clear the row's selection.
 */
package com.solletor.bean;

/** A selectable row (a shipper) with its selection image. */
public class Search {
    private String name;
    private String id;
    private int image;

    public Search(String name, String id, int image) {
        this.name = name;
        this.id = id;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
