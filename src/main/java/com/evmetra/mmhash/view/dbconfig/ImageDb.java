package com.evmetra.mmhash.view.dbconfig;

import java.io.Serializable;
import java.util.List;

/**
 * The image URLs of a stored row. It has no table of its own: the entities keep it as a serialized
 * column, because ORMLite cannot store a list directly.
 */
public class ImageDb implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> image;

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }
}
