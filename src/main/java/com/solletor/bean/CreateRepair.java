package com.solletor.bean;

/** One repair-result type shown as a chip: its title, its id and the chip's background drawable. */
public class CreateRepair {

    private final String title;
    private final String id;
    private final int img;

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
}
