package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarItemView;

/**
 * Stand-in for the BottomNavigationViewEx library, which the registry does not serve: material's
 * BottomNavigationView with the members the root MainActivityNew calls. Own code, written from
 * that caller.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Material animates its items itself; the stand-in keeps that as it is. */
    public void enableAnimation(boolean enable) {
    }

    /** Shifting mode shows only the selected item's label; off, every label shows. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
    }

    /** Whether the items move sideways when one is selected. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    public void setIconTintList(int position, ColorStateList tint) {
        getItemView(position).setIconTintList(tint);
    }

    public void setTextTintList(int position, ColorStateList tint) {
        getItemView(position).setTextColor(tint);
    }

    private NavigationBarItemView getItemView(int position) {
        return (NavigationBarItemView) ((ViewGroup) getMenuView()).getChildAt(position);
    }
}
