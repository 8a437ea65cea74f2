/*
 * Holds one user review: the author name and url, the message text and its language, a star count,
 * and the time both as display text and as a numeric stamp. Implementing Serializable lets it
 * travel in an Intent extra or a Bundle.
 */
package com.directions.mapsdrivingdirections.models;

import java.io.Serializable;

public class Review implements Serializable {
    private String language;
    private String name;
    private String url;
    private String messageText;
    private String time;
    /**
     * Stored separately from time; nothing here keeps the two in step.
     */
    private long timeStamp;
    /**
     * Defaults to 0 when it is never set.
     */
    private int numberRating;

    public Review() {
    }

    public String getLanguage() {
        return language;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getName() {
        return name;
    }

    public int getNumberRating() {
        return numberRating;
    }

    public String getTime() {
        return time;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUrl() {
        return url;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberRating(int numberRating) {
        this.numberRating = numberRating;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
