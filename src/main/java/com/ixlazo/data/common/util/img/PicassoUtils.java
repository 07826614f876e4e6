/*
 * Returns Picasso's shared instance for a context, through Picasso.with.
 */
package com.ixlazo.data.common.util.img;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoUtils {

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
