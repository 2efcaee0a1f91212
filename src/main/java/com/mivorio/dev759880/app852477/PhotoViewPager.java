package com.mivorio.dev759880.app852477;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The detail screens' pager. */
public class PhotoViewPager extends ViewPager {
    /** State waiting for the next page; the detail screens clear it when a page is selected. */
    Parcelable pendingState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
