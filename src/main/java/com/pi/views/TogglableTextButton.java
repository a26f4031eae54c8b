/*
 * Text view that works as a two-state toggle, switching between selected and unselected
 * backgrounds and text colors on each click. The constructor installs an internal click handler
 * that toggles first and then passes the click to any listener set by callers. setStyle replaces
 * the colors and backgrounds without redrawing, so they appear only after the next setIsSelected
 * call or click.
 */
package com.pi.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

public class TogglableTextButton extends AppCompatTextView {

    /**
     * These hold color ints, not resource ids.
     */
    private int mTextSelected;
    private int mTextUnselected;

    private Drawable mBgSelected;
    private Drawable mBgUnselected;

    /**
     * This flag is kept apart from the View's own selected state, and the overridden isSelected
     * reports it.
     */
    private boolean mIsSelected;
    private OnClickListener mExternalListener = null;

    public TogglableTextButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mIsSelected = false;

        initDefaultValues(ctx);
        displayStyle();
    }

    /**
     * Setting the state from code does not call the external listener.
     */
    public void setIsSelected(boolean selected) {
        mIsSelected = selected;
        displayStyle();
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    public void setStyle(Drawable bgSelected,
                         Drawable bgUnselected,
                         int textSelected,
                         int textUnselected) {
        mBgSelected = bgSelected;
        mBgUnselected = bgUnselected;
        mTextSelected = textSelected;
        mTextUnselected = textUnselected;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is stored rather than passed to super, so the internal toggle handler stays
        // installed; passing null just stops forwarding.
        mExternalListener = listener;
    }

    private void initDefaultValues(Context ctx) {
        mTextSelected = ContextCompat.getColor(ctx, android.R.color.white);
        mTextUnselected = ContextCompat.getColor(ctx, android.R.color.black);
        mBgSelected = ContextCompat.getDrawable(ctx, R.drawable.default_selected_background);
        mBgUnselected = ContextCompat.getDrawable(ctx, R.drawable.default_unselected_background);

        // This has to call super: the overridden setOnClickListener would only store the handler
        // as the external listener and never register it.
        super.setOnClickListener(v -> {
            toggleDisplayState();
            if (mExternalListener != null) {
                mExternalListener.onClick(v);
            }
        });
    }
    private void toggleDisplayState() {
        mIsSelected = !mIsSelected;
        displayStyle();
    }

    private void displayStyle() {
        if (mIsSelected) {
            setBackground(mBgSelected);
            setTextColor(mTextSelected);
        }
        else {
            setBackground(mBgUnselected);
            setTextColor(mTextUnselected);
        }
    }

}
