/*
 * RecyclerView that drops its adapter once it is removed from the window, so its adapter is
 * released and its existing item views are recycled.
 */
package com.mivorio.dev759880.app852477;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }
    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs); }
    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass teardown; passing true has RecyclerView remove and recycle the
        // views it already holds.
        swapAdapter(null, true); }
}
