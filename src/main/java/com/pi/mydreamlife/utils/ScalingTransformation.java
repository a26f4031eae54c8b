/*
 * Glide bitmap transformation that resizes images relative to the display width. Portrait-like
 * images get a capped height, and wide images are shrunk to fit. The cache id combines the given
 * tag with the display width.
 */
package com.pi.mydreamlife.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pi.general.DisplayUtils;

public class ScalingTransformation extends BitmapTransformation {

    private static final float PORTRAIT_IMAGE_HEIGHT_SCALE     = 0.4f;
    private static final float SQUARE_PORTRAIT_THRESHOLD       = 1.1f;
    private static final String TRANSFORMATION_TYPE            = "scaling";

    private String tag;

    public ScalingTransformation(Context context, String transformationTag)
    {
        super(context);
        // Putting the display width in the id keeps cached results for one screen width from being
        // reused at another.
        this.tag = TRANSFORMATION_TYPE+transformationTag+DisplayUtils.getDisplayWidthPixels();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        if (toTransform == null) {
            return null;
        }

        float displayWidth = DisplayUtils.getDisplayWidthPixels();

        double newHeight;

        // if it is a real/square portrait, apply upper limit
        if (toTransform.getWidth() / (float) toTransform.getHeight() < SQUARE_PORTRAIT_THRESHOLD) {
            float upperLimitHeight = PORTRAIT_IMAGE_HEIGHT_SCALE * displayWidth;
            // With a 1080 px display the limit is 432, so a 1000-high image becomes 432 high while
            // a 300-high image keeps 300.
            newHeight = Math.min(toTransform.getHeight(), Math.ceil(upperLimitHeight));
        }
        // otherwise, scale to the display width
        else {
            float scale = displayWidth / toTransform.getWidth();
            // Images only shrink here: a 2000x1000 image on a 1080 display gives scale 0.54 and a
            // new height of 540, and images narrower than the display keep their height.
            newHeight = scale < 1 ? Math.ceil(toTransform.getHeight() * scale) : toTransform.getHeight();
        }

        // The width uses the same ratio, so the aspect ratio is kept and extractThumbnail ends up
        // scaling rather than cropping content away.
        double ratio = newHeight / toTransform.getHeight();
        double width = toTransform.getWidth() * ratio;

        return ThumbnailUtils.extractThumbnail(toTransform, (int)width, (int)newHeight);
    }

    @Override
    public String getId() {
        return tag;
    }

}
