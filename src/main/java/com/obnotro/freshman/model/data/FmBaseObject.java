package com.obnotro.freshman.model.data;

import java.io.Serializable;

/**
 * Class that defines the common data of the objects in the app: id, name and image URL.
 * 基本对象的共同属性
 *
 */

public class FmBaseObject implements Serializable {
    private int id;
    private String name;
    private String imageUrl;

    public FmBaseObject() {
    }

    public FmBaseObject(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
