/*
 * A RelativeLayout that adds nothing of its own; it has only the constructor used when inflating
 * from XML.
 */
package com.ixlazo.data.common.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRe extends RelativeLayout {
    public AutoRe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
