package com.drameto.imagepicker.bean;

/**
 * 图片
 * One picture, by its local file path.
 */
public class ImageItem {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
