/*
 * Glide bitmap transformation that crops an image to a centered square and paints it as a circle,
 * optionally ringed by a stroke. transform delegates to circleCrop, which reuses a pooled bitmap
 * when one is available. The stroke paint exists only when the three-argument constructor is used.
 * getId folds the stroke width and color into the cache key, so differently styled results are
 * cached separately.
 */
package com.nortalor.ysn.model.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nortalor.ysn.utils.QXLogUtils;

public class CircleWithStrokeTransform extends BitmapTransformation {
    private String TAG = "CircleWithStrokeTransform";
    /**
     * Stroke width in pixels; it stays 2 when the requested width is zero or negative.
     */
    private float mBorderWidth = 2.0f;
    private Paint mBorderPaint;

    /**
     * No border paint is created here, so circleCrop draws no ring and getId returns only the
     * class name.
     */
    public CircleWithStrokeTransform(Context context) {
        super(context);
    }

    public CircleWithStrokeTransform(Context context, int strokewidth, int strokeColor) {
        super(context);
        if (strokewidth > 0) {
            mBorderWidth = strokewidth;
        }
        QXLogUtils.i(TAG, "mBorderWidth = " + mBorderWidth);
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(strokeColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            QXLogUtils.i(TAG, "circleCrop() source = null.");
            return null;
        }

        // The square edge is the shorter side minus half the stroke width, truncated to int; e.g.
        // a 100x80 source with width 2 gives size 79, offsets x=10 and y=0.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
        //计算原始图片与新生成圆形图片的边界间隔
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        //选取size为EdgeLenth的画布区域来画圆
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        //对生成的新图片进行重复利用，如果为空的话，重新创造一个图片，其大小为size*size
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader maps the cropped square onto the result pixel for pixel, so the circle
        // shows the square's center area.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);   //选择画布，在Canvas的中心位置，以r为半径画圆

        if (mBorderPaint != null) {
            // The radius shrinks by half the stroke so the ring, which is centered on this path,
            // ends at the bitmap edge; e.g. size 79 and width 2 give radius 38.5.
            canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);  //画边界
        }
        return result;
    }

    @Override
    public String getId() {
        // Cache key; e.g. width 2 and color 0xFF000000 append 2.0#-16777216 to the class name.
        return getClass().getName() + (mBorderPaint != null ? mBorderWidth + "#" + mBorderPaint.getColor() : "");
    }
}
