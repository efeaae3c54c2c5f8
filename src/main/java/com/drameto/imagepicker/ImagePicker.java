package com.drameto.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.drameto.imagepicker.bean.ImageItem;
import com.drameto.imagepicker.ui.activity.ImagePickActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择入口（单例）。pick 打开系统图片选择，选中后：不裁剪时经预览确认返回图片列表，裁剪时经裁剪页返回
 * cropSize 宽的位图。结果只通过这里保存的监听器返回。
 */
public class ImagePicker {

    private static ImagePicker instance;

    /**
     * 裁剪结果的宽度（px）
     */
    public int cropSetting;

    private OnImagePickListener pickListener;
    private OnImagePickedListener pickedListener;
    private List<ImageItem> imageItems = new ArrayList<>();
    private List<ImageItem> selectedImages = new ArrayList<>();
    private List<ImagePickerListener> imagePickerListeners = new ArrayList<>();

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    /**
     * 选一张图片，不裁剪；结果为图片列表。showCamera：系统选择器自己决定提供哪些来源。
     */
    public void pick(Activity activity, boolean showCamera, OnImagePickListener listener) {
        pickListener = listener;
        pickedListener = null;
        start(activity);
    }

    /**
     * 选一张图片并裁剪，结果为 cropSize 宽的位图
     */
    public void pick(Activity activity, boolean showCamera, int cropSize, OnImagePickedListener listener) {
        pickedListener = listener;
        pickListener = null;
        cropSetting = cropSize;
        start(activity);
    }

    private void start(Activity activity) {
        clearSelectedImages();
        activity.startActivity(new Intent(activity, ImagePickActivity.class));
    }

    public boolean isCropMode() {
        return pickedListener != null;
    }

    public List<ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(List<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }

    public List<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    public void addSelectedImage(int position, ImageItem item) {
        selectedImages.add(item);
        for (ImagePickerListener listener : new ArrayList<>(imagePickerListeners)) {
            listener.onItemChanged(position, item, 1, selectedImages.size());
        }
    }

    public void addImagePickerListener(ImagePickerListener listener) {
        imagePickerListeners.add(listener);
    }

    public void removeImagePickerListener(ImagePickerListener listener) {
        imagePickerListeners.remove(listener);
    }

    /**
     * 把选中的图片交给 pick 的监听器（只交一次）
     */
    public void deliverSelectedImages() {
        OnImagePickListener listener = pickListener;
        pickListener = null;
        if (listener != null && !selectedImages.isEmpty()) {
            listener.onImagePickComplete(new ArrayList<>(selectedImages));
        }
    }

    /**
     * 把裁剪好的位图交给 pick 的监听器（只交一次）
     */
    public void deliverCroppedBitmap(Bitmap bitmap, float scale) {
        OnImagePickedListener listener = pickedListener;
        pickedListener = null;
        if (listener != null && bitmap != null) {
            listener.onImagePicked(bitmap, scale);
        }
    }

    public interface ImagePickerListener {
        void onItemChanged(int position, ImageItem curItem, int maxCount, int curCount);
    }

    public interface OnImagePickListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    public interface OnImagePickedListener {
        void onImagePicked(Bitmap bitmap, float scale);
    }
}
