/*
 * A LinearLayout that adds nothing of its own; it has only the constructor used when inflating
 * from XML.
 */
package com.ixlazo.data.common.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLin extends LinearLayout {
    public AutoLin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
