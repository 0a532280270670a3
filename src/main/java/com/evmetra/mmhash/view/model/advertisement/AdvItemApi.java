package com.evmetra.mmhash.view.model.advertisement;

import java.util.List;

/**
 * One slider advert: its images and the item it opens (type and id, both passed on as String extras).
 */
public class AdvItemApi {

    private List<String> image;
    private String advtype;
    private String itemid;

    public List<String> getImage() {
        return image;
    }

    public String getAdvtype() {
        return advtype;
    }

    public String getItemid() {
        return itemid;
    }
}
