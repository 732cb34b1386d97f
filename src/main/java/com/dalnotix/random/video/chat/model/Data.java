/*
 * Pairs a title with a description in two public, mutable fields.
 */
package com.dalnotix.random.video.chat.model;

public class Data {
    public String title, description;

    public Data(String title, String description){
        this.title = title;
        this.description = description;
    }
}
