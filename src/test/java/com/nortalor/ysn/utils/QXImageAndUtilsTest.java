/*
 * Robolectric tests of image handling and small utilities. They cover compressing a JPEG into the
 * picture cache and rejecting files that are not images, and scaling a bitmap. They also cover
 * loading an image from the server through QXLoadManager, cache ids of stroke transforms, MD5 and
 * Base64 of short strings, and date formatting, parsing and day checks.
 */
package com.nortalor.ysn.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.ServerHelper;
import com.nortalor.ysn.model.QXApiManager;
import com.nortalor.ysn.model.QXLoadManager;
import com.nortalor.ysn.model.load.CircleWithStrokeTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Images (QXLoadManager, transforms, QXImageUtils), QXSecUtils, QXDateUtils. */
@RunWith(RobolectricTestRunner.class)
public class QXImageAndUtilsTest {

    /**
     * Writes a solid red JPEG of the given size to source.jpg in the cache dir, replacing any
     * earlier file there.
     */
    private File writeJpeg(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(QXApplication.getInstance().getCacheDir(), "source.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreCompressedZoomedAndSaved() throws Exception {
        File source = writeJpeg(2000, 1500);
        // The compressed copy must be written under the picture cache path.
        String path = QXImageUtils.compressImage(QXApplication.getInstance(), source.getAbsolutePath());
        assertTrue(path.startsWith(QXImageUtils.getPictureCachePath(QXApplication.getInstance())));
        Bitmap compressed = BitmapFactory.decodeFile(path);
        // A 2000x1500 source comes back as 1000x750, half of each side, which keeps the 4:3 ratio.
        assertEquals(1000, compressed.getWidth());
        assertEquals(750, compressed.getHeight());

        // zoomBitmap scales to exactly the asked size even when that changes the ratio, 4:3 to 2:1
        // here.
        Bitmap zoomed = QXImageUtils.zoomBitmap(compressed, 100, 50);
        assertEquals(100, zoomed.getWidth());
        assertEquals(50, zoomed.getHeight());

        File notAnImage = new File(QXApplication.getInstance().getCacheDir(), "notes.jpg");
        Files.write(notAnImage.toPath(), "no image".getBytes("UTF-8"));
        // A .jpg name with text content and a path that does not exist both give null instead of a
        // path.
        assertNull(QXImageUtils.compressImage(QXApplication.getInstance(), notAnImage.getAbsolutePath()));
        assertNull(QXImageUtils.compressImage(QXApplication.getInstance(), "/missing/photo.jpg"));
    }

    @Test
    public void loadListenerGetsTheBitmapOnSuccess() throws Exception {
        // Called first, since the image is fetched from QXApiManager.HOST.
        ServerHelper.useServer();
        final Bitmap[] result = new Bitmap[1];
        final boolean[] succeed = new boolean[1];
        ImageView imageView = new ImageView(QXApplication.getInstance());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        // Only onFinished matters here; it stores the bitmap and the success flag for the polling
        // loop.
        QXLoadManager.displayImage(QXApplication.getInstance(), imageView, QXApiManager.HOST + "/files/logo.png", new QXLoadManager.QXImageLoadListener() {
            @Override
            public void onStarted(ImageView image, String url) {
            }

            @Override
            public void onProcessChanged(ImageView image, String url, long current, long total) {
            }

            @Override
            public void onFinished(ImageView image, String url, Bitmap bitmap, boolean isSucceed) {
                result[0] = bitmap;
                succeed[0] = isSucceed;
            }
        });
        // Waits up to 500 rounds of about 10 ms each. Idling the main looper lets posted callbacks
        // run, and the loop stops as soon as a bitmap arrives.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(result[0]);
        assertTrue(succeed[0]);
    }

    @Test
    public void strokeTransformsOfOtherStrokesHaveOtherCacheIds() {
        QXApplication app = QXApplication.getInstance();
        // getId must differ for a different stroke width or color and match for equal settings, so
        // images cached with another stroke are not reused.
        String plain = new CircleWithStrokeTransform(app).getId();
        String red = new CircleWithStrokeTransform(app, 2, Color.RED).getId();
        assertNotEquals(plain, red);
        assertNotEquals(red, new CircleWithStrokeTransform(app, 2, Color.BLUE).getId());
        assertNotEquals(red, new CircleWithStrokeTransform(app, 4, Color.RED).getId());
        assertEquals(red, new CircleWithStrokeTransform(app, 2, Color.RED).getId());
    }

    @Test
    public void secAndDateUtils() {
        // MD5 gives lowercase hex. Base64 of "abc" is YWJj with no line break, and empty input
        // stays empty.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", QXSecUtils.md5("abc"));
        assertEquals("YWJj", QXSecUtils.b64EncodeToStringWithNoWarp("abc"));
        assertEquals("", QXSecUtils.b64EncodeToStringWithNoWarp(""));
        // Parsing and then formatting round-trips the date. getMonth counts from 1, so March gives
        // 3.
        long time = QXDateUtils.formatTimeToMillisecond("2026-03-05 08:30", "yyyy-MM-dd HH:mm");
        assertEquals("2026/03/05", QXDateUtils.formatMillisecondToTime(time, "yyyy/MM/dd"));
        assertEquals(3, QXDateUtils.getMonth(time));
        // Unparseable text gives 0 instead of throwing.
        assertEquals(0L, (long) QXDateUtils.formatTimeToMillisecond("bad", "yyyy"));
        long zero = QXDateUtils.getCurrentDayZeroTimeMillisecond();
        // One second before today's midnight counts as yesterday; one second after does not.
        assertTrue(QXDateUtils.isYesterday(zero - 1000));
        assertFalse(QXDateUtils.isYesterday(zero + 1000));
    }
}
