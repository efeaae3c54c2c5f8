/*
 * Manages an app folder inside the context's external cache directory, with a file_cache subfolder
 * where bitmaps are saved. It also downsamples and JPEG-compresses images, makes hashed file
 * names, and provides small rename and size helpers. Each directory getter creates missing folders
 * on every call, and saveBitmap writes into getFileCacheDir. As a result, compressImageFile, which
 * chains decodeSampledBitmap with saveBitmap, always leaves its output in that cache folder under
 * the target name.
 */
package com.drameto.chat.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drameto.fundation.util.DensityUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件存储工具类
 *
 */

public class FileCache {

    private static final String APP_DIR_NAME = "night_chat"; // APP在外存存储目录的名字
    private static final String FILE_CACHE_DIR_NAME = "file_cache"; // 缓存文件夹

    /**
     * 获得外存缓存根目录
     */
    public static File getFileCacheDir(Context context) {
        // The result of mkdirs is not checked, so the returned File may still not exist if
        // creation failed.
        File dir = new File(getAppCacheDir(context), FILE_CACHE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获得外存缓存子文件夹目录
     */
    public static File getSubCacheDir(Context context, String dir) {
        // dir may contain slashes for nested folders, because mkdirs creates every missing level.
        File dirFile = new File(getAppCacheDir(context), FILE_CACHE_DIR_NAME + "/" + dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    /**
     * 获得外存应用目录
     */
    public static File getAppCacheDir(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable. new File(null,
        // name) then yields a relative path made of just the folder name.
        File externalCache = context.getExternalCacheDir();
        File cacheDir = new File(externalCache, APP_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 保存bitmap
     *
     * @param context  上下文
     * @param bitmap   bitmap
     * @param fileName 文件名
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // Any existing file with the same name is deleted first. The bitmap is written as PNG, a
        // lossless format that ignores the quality value of 100, and the method returns the
        // absolute path. If the file cannot be opened, it prints the stack trace and returns null.
        File file = getFileCacheDir(context);
        File targetFile = new File(file, fileName);
        OutputStream outStream = null;
        try {
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            if (targetFile.exists()) {
                targetFile.delete();
            }

            outStream = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            // The return value is computed before the finally block closes the stream, but the
            // close still happens before the caller receives the path.
            return targetFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获得真实的图片名称
     *
     * @param url 网络资源地址
     * @return 图片地址
     */
    public static String getHashedFileName(String url) {
        // Example: ".../a/photo.jpg" becomes the 32-character MD5 hex of the whole URL plus
        // ".jpg". With no dot after the last slash, only the hash is returned.
        int suffixIndex = url.lastIndexOf(".");
        return suffixIndex <= url.lastIndexOf("/") ? Md5Util.md5(url) : Md5Util.md5(url) + url.substring(suffixIndex);
    }

    /**
     * Names the same fixed file that saveHeadUploadBitmap writes, so uploaders can delete it
     * afterwards. The file's existence is not checked.
     */
    public static File getHeadUploadFile(Context context) {
        return new File(getFileCacheDir(context), "head_upload.png");
    }

    public static String saveHeadUploadBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, "head_upload.png");
    }

    /**
     * 压缩到1MB以下
     */
    public static Bitmap compressBitmap(Bitmap image) {
        // The first JPEG encoding is at quality 100. While the result exceeds 1024 KB, measured
        // with integer division so anything up to 1,049,599 bytes passes, the image is re-encoded
        // at 100, then 90, 80 and so on. The first loop pass repeats quality 100, so the first
        // real reduction to 90 happens on the second pass. The final bytes are decoded into a new
        // Bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 1024) {    //循环判断如果压缩后图片是否大于1MB,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把isBm输入流转换成bitmap图片
        return bitmap;
    }


    public static Bitmap decodeSampledBitmap(Context context, String filePath) {
        int maxWidth = DensityUtil.getScreenWidth(context);
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inJustDecodeBounds = false;

        // 计算实际缩小倍数
        int scale = 0;
        // Example: a 3000x2000 photo on a 1080-wide screen gives scale (int)(3000/1080f) = 2, and
        // inSampleSize 2 decodes it at 1500x1000. Landscape and square images are measured against
        // screen width; portrait images are measured against screen height.
        if (options.outWidth >= options.outHeight && options.outWidth > maxWidth) {
            scale = (int) (options.outWidth / (float) maxWidth);
        } else if (options.outWidth < options.outHeight && options.outHeight > maxHeight) {
            scale = (int) (options.outHeight / (float) maxHeight);
        } else {
            // Images that already fit are decoded at full size.
            scale = 1;
        }
        if (scale <= 0) {
            scale = 1;
        }
        options.inSampleSize = scale;
        return compressBitmap(BitmapFactory.decodeFile(filePath, options));
    }

    /**
     * A missing source file returns filePath unchanged. Otherwise the method returns saveBitmap's
     * result, which is either a new path named target in the cache folder or null if writing
     * failed.
     */
    public static String compressImageFile(Context context, String filePath, String target) {
        File oldFile = new File(filePath);
        if (!oldFile.exists()) {
            return filePath;
        }
        Bitmap bitmap = decodeSampledBitmap(context, filePath);
        return saveBitmap(context, bitmap, target);
    }

    /**
     * An existing regular file at the destination is removed first, so the rename replaces it. A
     * directory at the destination is left in place. The method returns renameTo's result.
     */
    public static boolean renameFile(String oldFile, String newFile) {
        File file = new File(oldFile);
        File newF = new File(newFile);
        if (newF.exists() && newF.isFile()) {
            newF.delete();
        }
        return file.renameTo(newF);
    }

    public static boolean isExistingFile(File file) {
        boolean res = false;
        if ((file != null) && (file.exists()) && (file.isFile())) {
            res = true;
        }
        return res;
    }

    /**
     * Only the image header is read, giving a string such as "1920x1080". A missing file returns
     * "". A file the decoder cannot read reports -1 for both sides, giving "-1x-1".
     */
    public static String getImageSize(String path) {
        File file = new File(path);
        if (!isExistingFile(file)) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "x" + options.outHeight;
    }
}
