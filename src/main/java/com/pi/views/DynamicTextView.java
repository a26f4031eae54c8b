/*
 * TextView that shrinks text on narrow screens in proportion to the screen width in pixels. The
 * XML constructor reads the raw android:textSize string, strips its unit and passes it to the
 * overridden setTextSize, which applies the scaling.
 */
package com.pi.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

public class DynamicTextView extends TextView {
    private static final float MAX_NORMAL_WIDTH = 720.0f;
    private static final float MIN_NORMAL_WIDTH = 400.0f;

    public DynamicTextView(Context context) {
        super(context);
    }

    public DynamicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String textSize = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize");

        // strip the unit suffix from the raw attribute value
        if (textSize != null && !textSize.equals("")) {
            textSize = textSize.replace("sp", "");
            textSize = textSize.replace("dp", "");
            textSize = textSize.replace("dip", "");
            textSize = textSize.replace("px", "");
        }
        else {
            // When no textSize attribute is given, 12 is used.
            textSize = "12.0";
        }

        setTextSize(Float.parseFloat(textSize));
    }

    @Override
    public void setTextSize(float size) {
        float width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // A 1080 px screen gives ratio 1.5, so the size is unchanged; 540 px gives 0.75, so 16
        // becomes 12; 300 px gives 0.42, which is under 0.5, so the ratio becomes 300/400 = 0.75.
        float ratio = width / MAX_NORMAL_WIDTH;
        if (ratio < 0.5) {
            ratio = width / MIN_NORMAL_WIDTH;
        }
        size = ratio < 1.0f ? ratio * size : size;
        // The single-argument super call treats the size as sp.
        super.setTextSize(size);
    }
}
