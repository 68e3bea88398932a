/*
 * A ViewPager that adds no behaviour of its own; the attribute constructor lets layout XML inflate
 * it.
 */
package com.IxneNix.TajweedQuran;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The page pager of activity_view_pages.
 */
public class ViewPagesnew extends ViewPager {

    public ViewPagesnew(Context context) {
        super(context);
    }

    public ViewPagesnew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
