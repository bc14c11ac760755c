/*
 * Replaces the height spec with AT_MOST Integer.MAX_VALUE >> 2, the largest size a MeasureSpec
 * holds as its top two bits carry the mode, so the grid measures all rows.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that is as tall as all its rows, for use inside a ScrollView. */
public class ExpendGridView extends GridView {

    public ExpendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
