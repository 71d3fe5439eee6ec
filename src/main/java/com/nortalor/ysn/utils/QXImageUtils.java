/*
 * Writes bitmaps to disk as JPEG and asks the media scanner to index them, and offers in-memory
 * bitmap transforms. compressImage reads an image file's bounds, picks a sample size with
 * computeSize and decodes it. It then rotates the result by its EXIF orientation through
 * rotatingImage, re-encodes it at quality 75 and writes the bytes to a new file named by
 * getImageCacheFile. Every directory comes from getBasePath, which picks external storage or the
 * app cache directory on its first call and keeps that choice in the static rootPath.
 */
package com.nortalor.ysn.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nortalor.ysn.QXApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@NBSInstrumented
public class QXImageUtils {
    private static String TAG = QXImageUtils.class.getSimpleName();

    /**
     * Empty until getBasePath first runs; the shown code sets it only there, so the storage choice
     * made on that first call holds for every later call.
     */
    private static String rootPath = "";
    private static final String BASE_DIR = "ysn";
    private static final String PATH_IMAGE = "/images/";

    /**
     * 保存图片
     *
     * @param path    文件路径
     * @param quality 压缩质量
     * @throws IOException
     */
    public static void saveImageToSD(Context context, String path, Bitmap bitmap,
                                     int quality) throws IOException {
        if (bitmap != null) {
            // The path must contain a separator: without one lastIndexOf returns -1 and substring
            // throws StringIndexOutOfBoundsException. For "/a/b/c.jpg" the directory is "/a/b".
            String dirPath = path.substring(0, path.lastIndexOf(File.separator));
            File fileDirPic = new File(dirPath);
            if (!fileDirPic.exists()) {
                // The result of mkdirs is not checked; if the directory still does not exist,
                // FileOutputStream throws FileNotFoundException, which reaches the caller as an
                // IOException.
                fileDirPic.mkdirs();
            }
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(path));

            // Always JPEG, whatever extension the path has; quality runs from 0 to 100. A null
            // context later skips only the gallery scan.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
            if (context != null) {
                scanPhoto(context, path);
            }
        }
    }

    /**
     * 让Gallery上能马上看到该图片
     *
     * @param imgFileName
     */
    private static void scanPhoto(Context context, String imgFileName) {
        // The broadcast asks the media scanner to index this one file so gallery apps list it
        // without waiting for a full scan.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * 压缩Bitmap
     *
     * @param image
     * @return
     */
    public static Bitmap compressBitmap(Bitmap image, int quality) {
        // Round-trips the image through JPEG in memory: the returned bitmap has the same
        // dimensions but carries the quality loss, and any transparency is gone. It may be null if
        // the bytes fail to decode.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 质量压缩方法，把压缩后的数据存放到baos中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray()); // 把压缩后的数据baos存放到ByteArrayInputStream中
        return NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, null); // 把ByteArrayInputStream数据生成图片
    }

    /**
     * 缩放Bitmap
     *
     * @param bm        bm
     * @param newWidth  newWidth
     * @param newHeight newHeight
     * @return Bitmap
     */
    public static Bitmap zoomBitmap(Bitmap bm, int newWidth, int newHeight) {
        // 得到图片的宽，高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Scale factors are set per axis, so the aspect ratio is not kept: 200x100 to 100x100
        // gives 0.5 and 1.0. The matrix is applied to the whole source with filtering on.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * 通过资源ID和指定规格 获取BitMap
     *
     * @param resID  resID
     * @param config config
     * @return Bitmap
     */
    public static Bitmap getBitmapByIdAndConfig(int resID, Bitmap.Config config) {
        // Decodes through the application's Resources, so no Context is needed; a config such as
        // RGB_565 takes two bytes per pixel instead of four for ARGB_8888.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return NBSBitmapFactoryInstrumentation.decodeResource(QXApplication.getInstance().getResources(), resID, options);
    }

    /**
     * 将Bitmap转Drawable
     *
     * @param bitmap
     * @return
     */
    public static Drawable changeBitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(QXApplication.getInstance().getResources(), bitmap);
    }

    /**
     * 压缩图片(后缀仅仅jpeg,jpg)
     *
     * @param imgPath 文件路径
     * @return 压缩后路径
     */
    public static String compressImage(Context context, String imgPath) {
        QXLogUtils.d(TAG, "compressImage(), imgPath = " + imgPath);
        // EXIF orientation is read only for paths that look like JPEG. For other paths, or when
        // the read fails and is logged, exifInterface stays null and rotatingImage returns the
        // bitmap unchanged.
        boolean isJpeg = isJpeg(imgPath);
        ExifInterface exifInterface = null;
        if (isJpeg) {
            try {
                exifInterface = new ExifInterface(imgPath);
            } catch (IOException e) {
                QXLogUtils.e(TAG, "e = " + (e == null ? "" : e.toString()));
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels. An
        // unreadable file reports -1 for both; computeSize(-1, -1) then returns 1, and the second
        // decode returns null.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        NBSBitmapFactoryInstrumentation.decodeFile(imgPath, options);
        int width_original = options.outWidth;
        int height_original = options.outHeight;
        // A fresh Options object leaves inJustDecodeBounds false, so the real decode runs. The
        // decoder rounds a sample size that is not a power of two down to one, so 3 acts as 2.
        options = new BitmapFactory.Options();
        options.inSampleSize = computeSize(width_original, height_original);
        Bitmap resultBitmap = NBSBitmapFactoryInstrumentation.decodeFile(imgPath, options);
        // A missing file or one that is no image decodes to null: there is nothing to compress.
        if (resultBitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resultBitmap = rotatingImage(resultBitmap, exifInterface);
        // Fixed quality of 75; the pixels are no longer needed once encoded into baos, so the
        // bitmap is recycled.
        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        resultBitmap.recycle();
        FileOutputStream fos = null;
        File file = null;
        try {
            file = getImageCacheFile(context);
            if (file == null) {
                return null;
            }
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            baos.close();
        } catch (FileNotFoundException e) {
            QXLogUtils.e(TAG, "e = " + (e == null ? "" : e.toString()));
            return null;
        } catch (IOException e) {
            QXLogUtils.e(TAG, "e = " + (e == null ? "" : e.toString()));
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    QXLogUtils.e(TAG, "e = " + (e == null ? "" : e.toString()));
                }
            }
        }
        // Null when the image could not be read, no cache directory could be named or the file
        // could not be written.
        return file != null ? file.getAbsolutePath() : "";
    }

    /**
     * 判断是否是jpeg图片（仅按路径名判断）
     *
     * @param imgPath 文件路径
     * @return boolean
     */
    private static boolean isJpeg(String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            // Case-sensitive substring match anywhere in the path: "a.JPG" gives false while
            // "jpgs/a.png" gives true.
            return imgPath.contains("jpeg") || imgPath.contains("jpg");
        }
        return false;
    }

    /**
     * 压缩比例
     *
     * @param width_original  width_original
     * @param height_original height_original
     * @return int
     */
    private static int computeSize(int width_original, int height_original) {
        // Odd sides are rounded up to even, so 3001 becomes 3002. Java's % keeps the sign, so the
        // -1 from a failed bounds read stays -1.
        width_original = width_original % 2 == 1 ? width_original + 1 : width_original;
        height_original = height_original % 2 == 1 ? height_original + 1 : height_original;
        int min = width_original > height_original ? height_original : width_original;
        int max = width_original <= height_original ? height_original : width_original;
        double ratio = min * 1.0 / max;
        int size;
        // ratio is the short side over the long side. Shapes from square down to just above 9:16
        // use fixed bands on the long side: 3024x4032 gives ratio 0.75 and max 4032, so size 2.
        if (ratio <= 1 && ratio > 0.5625) {
            if (max < 1664) {
                size = 1;
            } else if (max >= 1664 && max < 4990) {
                size = 2;
            } else if (max >= 4990 && max < 10240) {
                size = 4;
            } else {
                size = max / 1280 == 0 ? 1 : max / 1280;
            }
        } else if (ratio <= 0.5625 && ratio > 0.5) {
            size = max / 1280 == 0 ? 1 : max / 1280;
        } else {
            // Narrower than 1:2: max / (1280 / ratio) equals min / 1280, so the size is the short
            // side over 1280, rounded up. 2000x8000 gives ratio 0.25, v 5120, 1.5625 and size 2.
            double v = 1280.0 / ratio;
            size = (int) Math.ceil(max / v);
        }
        return size;
    }

    /**
     * 旋转图片（不适用于一些特殊的图片，例如直接截图过来的...）
     *
     * @param bitmap bitmap
     * @param exif   exif
     * @return Bitmap
     */
    private static Bitmap rotatingImage(Bitmap bitmap, ExifInterface exif) {
        if (exif == null || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        int rotate = 0;
        // A missing tag reads as ORIENTATION_NORMAL. Only the three plain rotations set an angle,
        // so mirrored orientations stay at 0. For 90 or 270 the output swaps width and height.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 获取压缩文件
     *
     * @param context context
     * @return File
     */
    private static File getImageCacheFile(Context context) {
        String path = getPictureCachePath(context);
        if (!TextUtils.isEmpty(getPictureCachePath(context))) {
            // The name is the current milliseconds followed by a random number from 0 to 999 with
            // no padding, so 123456 and 7 give 1234567.jpg. Two calls in the same millisecond
            // clash only if they draw the same number.
            return new File(path + "/" + System.currentTimeMillis() + ((int) (Math.random() * 1000)) + ".jpg");
        }
        return null;
    }

    /**
     * 获取头像目录
     *
     * @param context context
     * @return String
     */
    public static String getHeadPortraitPath(Context context) {
        // Builds the same directory as getPictureCachePath, and context is not used. The path is
        // returned whether or not mkdirs succeeds.
        String path = getBasePath() + File.separator + PATH_IMAGE;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取图片目录
     *
     * @param context context
     * @return String
     */
    public static String getPictureCachePath(Context context) {
        String path = getBasePath() + File.separator + PATH_IMAGE;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取目录
     *
     * @return String
     */
    private static String getBasePath() {
        // The first call picks the root and stores it in rootPath: the external storage root plus
        // "ysn" when that storage is mounted, otherwise the app cache directory plus "ysn".
        if (!TextUtils.isEmpty(rootPath)) {
            return rootPath;
        } else {
            if (!externalStorageWriteable()) {
                return rootPath = QXApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + BASE_DIR;
            }
            rootPath = Environment.getExternalStorageDirectory() + File.separator + BASE_DIR;
        }
        return rootPath;
    }

    /**
     * 是否支持存储
     *
     * @return boolean
     */
    private static boolean externalStorageWriteable() {
        // True only for read-write mounting; MEDIA_MOUNTED_READ_ONLY and every other state select
        // the cache directory.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
