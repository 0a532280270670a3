/*
 * Wraps the success flag and one movie rather than a list; data stays null if absent.
 */
package com.evmetra.mmhash.view.model.movie;

/**
 * Answer of /getMovieById: one movie.
 */
public class MovieAdvResponse {

    private boolean success;
    private MovieItem data;

    public boolean getSuccess() {
        return success;
    }

    public MovieItem getData() {
        return data;
    }
}
