package com.dalnotix.random.video.chat.model;

/**
 * A "LiveGirls" profile of the database (name, country, picture and video URL); a report writes
 * one with only the video under "ReportUser".
 */
public class StreamModel {

    private String name;
    private String country;
    private String image;
    private String video;

    public StreamModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
