package com.evmetra.mmhash.view.dbconfig;

import java.io.Serializable;
import java.util.List;

/**
 * The tags of a directory entry. It has no table of its own: DirectoryItems and Favorites keep it
 * as a serialized column, because ORMLite cannot store a list directly.
 */
public class TagsDb implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
