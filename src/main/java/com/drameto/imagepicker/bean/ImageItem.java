package com.drameto.imagepicker.bean;

/**
 * 一张图片：本地文件路径
 */
public class ImageItem {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
