/*
 * A LinearLayout row that keeps its own checked flag and shows it as a background colour; toggle
 * goes through setChecked, so the colour always follows the flag.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.graphics.Color;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLayout extends LinearLayout implements Checkable {

    private boolean checked;

    public CheckableLayout(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() { return checked; }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The theme is read on each call, so a theme change shows only after the next setChecked.
        if (ThemeUtils.isDarkTheme()) {
            setBackgroundColor(checked ? Color.argb(255,0,0,255) :
                    -14671580);
        } else {
            setBackgroundColor(checked ? Color.rgb(119, 181, 254) : Color.WHITE);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
