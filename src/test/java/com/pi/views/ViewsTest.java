/*
 * Builds two custom views with only a text size attribute and checks how they look: the toggle
 * button's background and text colour follow its selection, and the dynamic text view scales its
 * text with the screen width.
 */
package com.pi.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private static AttributeSet textSize(String size) {
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, size).build();
    }

    /**
     * getDrawable gives a new Drawable on each call, so backgrounds are compared by constant
     * state, which drawables of one resource share.
     */
    private static void assertLooks(TogglableTextButton button, int background, int textColor) {
        assertSame(ContextCompat.getDrawable(button.getContext(), background).getConstantState(),
                button.getBackground().getConstantState());
        assertEquals(textColor, button.getCurrentTextColor());
    }

    @Test
    public void togglableTextButtonTogglesThenCallsListener() {
        TogglableTextButton button = new TogglableTextButton(RuntimeEnvironment.getApplication(), textSize("14sp"));
        assertFalse(button.isSelected());
        assertLooks(button, R.drawable.default_unselected_background, Color.BLACK);

        List<Boolean> seen = new ArrayList<>();
        button.setOnClickListener(v -> seen.add(v.isSelected()));
        button.performClick();
        assertTrue(button.isSelected());
        assertLooks(button, R.drawable.default_selected_background, Color.WHITE);
        // The listener already sees true, so a click toggles the selection before calling the
        // listener.
        assertEquals(List.of(true), seen);

        // Setting the state directly, with no click, also restores the unselected look.
        button.setIsSelected(false);
        assertLooks(button, R.drawable.default_unselected_background, Color.BLACK);
    }

    @Test
    public void dynamicTextViewShrinksBelow720Pixels() {
        DynamicTextView text = new DynamicTextView(RuntimeEnvironment.getApplication(), textSize("16sp"));
        // Robolectric's default screen is 320 px wide at mdpi, and the size below depends on it.
        assertEquals(320, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels);
        // 16sp is 16 px at mdpi, scaled by width over 400: 16 × 320 / 400 = 12.8 px.
        assertEquals(16 * 320 / 400f, text.getTextSize(), 0.01);
    }

    @Test
    @Config(qualifiers = "w720dp-mdpi")
    public void dynamicTextViewKeepsItsSizeAt720Pixels() {
        // At w720dp-mdpi the screen is 720 px wide, and the 16 px size is kept unchanged.
        assertEquals(16f, new DynamicTextView(RuntimeEnvironment.getApplication(), textSize("16sp")).getTextSize(), 0.01);
    }
}
