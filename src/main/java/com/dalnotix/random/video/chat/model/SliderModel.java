package com.dalnotix.random.video.chat.model;

/**
 * One "randomUser" entry of the database: the name and picture a stream card shows.
 */
public class SliderModel {

    private String name;
    private String image;

    public SliderModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
