/*
 * Checks that CustomRadioGroup keeps radio buttons exclusive even when they sit inside nested
 * layouts. Its listener must hear both a check set in code and one made by a tap.
 */
package com.drameto.fundation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomRadioGroupTest {

    /**
     * Gives each button a fixed id, because the listener reports ids, and places it in the given
     * wrapper.
     */
    private RadioButton button(Context context, int id, FrameLayout wrapper) {
        RadioButton button = new RadioButton(context);
        button.setId(id);
        wrapper.addView(button);
        return button;
    }

    @Test
    public void nestedButtonsAreExclusiveAndProgrammaticChecksAreReported() {
        Context context = RuntimeEnvironment.getApplication();
        CustomRadioGroup group = new CustomRadioGroup(context, null);
        FrameLayout outer = new FrameLayout(context);
        FrameLayout inner = new FrameLayout(context);
        RadioButton first = button(context, 1, outer);
        RadioButton second = button(context, 2, inner);
        // The tree is group → outer → (first, inner → second), so second sits two layouts below
        // the group.
        outer.addView(inner);
        group.addView(outer);
        final List<Integer> checked = new ArrayList<>();
        group.setOnCheckedChangeListener(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomRadioGroup g, int checkedId) {
                checked.add(checkedId);
            }
        });

        second.setChecked(true);
        first.performClick();

        assertTrue(first.isChecked());
        assertFalse(second.isChecked());
        // Exactly two reports, 2 then 1. Unchecking second when first is tapped adds no report of
        // its own.
        assertEquals(2, checked.size());
        assertEquals(2, (int) checked.get(0));
        assertEquals(1, (int) checked.get(1));
    }
}
