package com.evmetra.mmhash.view.model.detailitem;

import java.io.Serializable;
import java.util.List;

/**
 * A GeoJSON point: coordinates are [longitude, latitude]. Serializable because the directory and
 * favourite rows store it inside themselves.
 */
public class Loc implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private List<Double> coordinates;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Double> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }
}
