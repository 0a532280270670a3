/*
 * Wraps the success flag and a list of movies; data stays null if the body has none.
 */
package com.evmetra.mmhash.view.model.movie;

import java.util.List;

/**
 * Answer of /getUpdatedMovies.
 */
public class MovieResponse {

    private boolean success;
    private List<MovieItem> data;

    public boolean getSuccess() {
        return success;
    }

    public List<MovieItem> getData() {
        return data;
    }
}
