/*
 * Builds the row in code, icon first and title second, and marks it clickable so a listener set on
 * it fires on tap.
 */
package com.syvitor.freechips.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A clickable row of the side menu: its icon and its title. */
public class ResideMenuItem extends LinearLayout {
    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels: at density 2 this is 32, giving 32 px sides and 16 px top and bottom.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        addView(image);
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setPadding(pad, 0, 0, 0);
        addView(text);
        setClickable(true);
    }
}
