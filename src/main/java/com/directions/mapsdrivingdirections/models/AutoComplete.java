/*
 * A plain holder for one suggestion's text, filled by setName after the empty constructor.
 */
package com.directions.mapsdrivingdirections.models;

/**
 * One autocomplete suggestion.
 */
public class AutoComplete {
    private String name;

    public AutoComplete() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
