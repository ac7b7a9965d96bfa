package com.solletor.bean;

/** A repair item or a handling result shown as a chip: its title, its id, and the chip's background drawable. */
public class CreateRepair {

    private String title;
    private String id;
    private int img;

    public CreateRepair(String title, String id, int img) {
        this.title = title;
        this.id = id;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
