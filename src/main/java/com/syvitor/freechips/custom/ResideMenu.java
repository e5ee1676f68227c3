/*
 * Layers its children as background, side 0 menu, side 1 menu, then the activity's screen once
 * attachToActivity runs; that call must precede openMenu and closeMenu, which animate the screen.
 * Opening shows one side and slides the shrunken screen off it; closing animates back and hides
 * both sides only at the animation's end.
 */
package com.syvitor.freechips.custom;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A side menu under the activity's screen. Opening a side (0 left, 1 right) shows that side's
 * items and shrinks the screen aside; a horizontal swipe over a third of the width opens the side
 * it starts from.
 */
public class ResideMenu extends FrameLayout {
    private final ImageView background;
    private final LinearLayout[] menus = new LinearLayout[2];
    private final boolean[] swipeDisabled = new boolean[2];
    private View screen;
    private OnMenuListener menuListener;
    private boolean use3D;
    private float scaleValue = 0.5f;
    private float downX;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    public ResideMenu(Context context) {
        super(context);
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int side = 0; side < 2; side++) {
            menus[side] = new LinearLayout(context);
            menus[side].setOrientation(LinearLayout.VERTICAL);
            menus[side].setVisibility(GONE);
            addView(menus[side], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | (side == 0 ? Gravity.LEFT : Gravity.RIGHT)));
        }
    }

    /** Moves the activity's screen into this view, above the menus, and puts this in its place. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the activity's content; it must leave the decor before
        // addView here, since a view can have only one parent.
        screen = decor.getChildAt(0);
        decor.removeView(screen);
        addView(screen);
        decor.addView(this);
    }

    public void setBackground(int imageResource) {
        background.setImageResource(imageResource);
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /**
     * direction must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException, as in
     * addMenuItem and openMenu.
     */
    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        menus[direction].addView(item);
    }

    public void openMenu(int direction) {
        menus[direction].setVisibility(VISIBLE);
        menus[1 - direction].setVisibility(GONE);
        // For side 0 on a 1080 px wide view the screen moves 540 px right, uncovering the left
        // menu; side 1 moves it 540 px left, and with 3D rotationY takes the opposite sign of the
        // shift.
        int away = direction == 0 ? 1 : -1;
        screen.animate().scaleX(scaleValue).scaleY(scaleValue).translationX(away * getWidth() / 2f)
                .rotationY(use3D ? -away * 10 : 0);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        screen.animate().scaleX(1).scaleY(1).translationX(0).rotationY(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Hiding waits for the end of the slide back so the menu stays visible under the
                // moving screen.
                menus[0].setVisibility(GONE);
                menus[1].setVisibility(GONE);
            }
        });
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // Only down and up count: with width 900, down at 50 and up at 500 give dx 450, over
            // the 300 threshold, so side 0 opens; a leftward dx picks side 1, and a disabled side
            // ignores it.
            int direction = dx > 0 ? 0 : 1;
            if (Math.abs(dx) > getWidth() / 3f && !swipeDisabled[direction]) {
                openMenu(direction);
            }
        }
        // The event always goes on to the children, so a tap still reaches the screen and the menu
        // items.
        return super.dispatchTouchEvent(ev);
    }
}
