// Stands in for the unserved BottomNavigationViewEx library: a design BottomNavigationView with the few extra
// setters the app calls, each done through the design library's own public setters and the menu's item views.
package com.ittianyu.bottomnavigationviewex;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomNavigationViewEx extends BottomNavigationView {

    private int iconsMarginTop = -1;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // dp to pixels, rounded
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // Item shifting: the items move sideways when one is selected
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    // Shifting mode: only the selected item shows its label; off keeps the labels as they are shown or hidden
    public void enableShiftingMode(boolean enable) {
        if (enable) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_SELECTED);
        } else if (getLabelVisibilityMode() != LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        }
    }

    // Animation of the menu and its items when they change
    public void enableAnimation(boolean enable) {
        ViewGroup menuView = (ViewGroup) getChildAt(0);
        menuView.setLayoutTransition(enable ? new LayoutTransition() : null);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            ((ViewGroup) menuView.getChildAt(i)).setLayoutTransition(enable ? new LayoutTransition() : null);
        }
    }

    public void setTextVisibility(boolean visible) {
        setLabelVisibilityMode(visible ? LabelVisibilityMode.LABEL_VISIBILITY_LABELED : LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }

    public void setItemHeight(int height) {
        ViewGroup menuView = (ViewGroup) getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View item = menuView.getChildAt(i);
            ViewGroup.LayoutParams params = item.getLayoutParams();
            params.height = height;
            item.setLayoutParams(params);
        }
        ViewGroup.LayoutParams params = menuView.getLayoutParams();
        params.height = height;
        menuView.setLayoutParams(params);
    }

    public void setIconsMarginTop(int marginTop) {
        iconsMarginTop = marginTop;
        ViewGroup menuView = (ViewGroup) getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View icon = menuView.getChildAt(i).findViewById(android.support.design.R.id.icon);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
            if (params.topMargin != marginTop || params.gravity != (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                params.topMargin = marginTop;
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                icon.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The items put their icons back in the library's place whenever the selection changes
        if (iconsMarginTop >= 0) setIconsMarginTop(iconsMarginTop);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
