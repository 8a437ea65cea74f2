/*
 * Place extended with the extra text of a place detail: opening days, open status, rating, phone,
 * website and map, each stored as a String behind plain getters and setters.
 */
package com.directions.mapsdrivingdirections.models;

public class DetailPlace extends Place {

    private String openWeekDay;
    private String statusOpen;
    private String rating;
    private String phoneNumber;
    private String webSite;
    private String map;

    /**
     * Leaves every field null until it is set.
     */
    public DetailPlace() {

    }

    public String getMap() {
        return map;
    }

    public String getOpenWeekDay() {
        return openWeekDay;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRating() {
        return rating;
    }

    public String getStatusOpen() {
        return statusOpen;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public void setOpenWeekDay(String openWeekDay) {
        this.openWeekDay = openWeekDay;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Fills the rating field that getRating returns.
     */
    public void setRanting(String ranting) {
        this.rating = ranting;
    }

    public void setStatusOpen(String statusOpen) {
        this.statusOpen = statusOpen;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }
}
