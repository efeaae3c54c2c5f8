package com.drameto.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.drameto.imagepicker.bean.ImageItem;
import com.drameto.imagepicker.ui.activity.ImagePickActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择入口
 * pick opens the system picker; the result reaches the pick's listener once: the image list after
 * the preview, or with a crop size the cropped bitmap.
 */
public class ImagePicker {

    private static ImagePicker instance;

    /**
     * Width of the cropped bitmap in px.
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
     * One picture, uncropped. The system picker decides its own sources, whatever showCamera says.
     */
    public void pick(Activity activity, boolean showCamera, OnImagePickListener listener) {
        pickListener = listener;
        pickedListener = null;
        start(activity);
    }

    /**
     * One picture, cropped to a bitmap cropSize wide.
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
     * Hands the selected images to the pick's listener, once.
     */
    public void deliverSelectedImages() {
        OnImagePickListener listener = pickListener;
        pickListener = null;
        if (listener != null && !selectedImages.isEmpty()) {
            listener.onImagePickComplete(new ArrayList<>(selectedImages));
        }
    }

    /**
     * Hands the cropped bitmap to the pick's listener, once.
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
