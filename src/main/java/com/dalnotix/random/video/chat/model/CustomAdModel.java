/*
 * Holds one custom ad entry: an app link, an image link and review text, each behind a getter and
 * setter.
 */
package com.dalnotix.random.video.chat.model;

public class CustomAdModel
   {

    private String app_url;
    private String img_url;
    private String review_txt;

    /**
     * A no-argument instance leaves all three fields null until the setters fill them.
     */
    public CustomAdModel() {
    }

    public CustomAdModel(String app_url, String img_url, String review_txt) {
        this.app_url = app_url;
        this.img_url = img_url;
        this.review_txt = review_txt;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getReview_txt() {
        return review_txt;
    }

    public void setReview_txt(String review_txt) {
        this.review_txt = review_txt;
    }


}
