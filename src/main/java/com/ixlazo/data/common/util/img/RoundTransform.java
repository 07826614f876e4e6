/*
 * A Picasso transformation that draws the image through a rounded-rectangle clip onto a new bitmap
 * of the same size.
 */
package com.ixlazo.data.common.util.img;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/** Rounds the corners of an image by the given radius in pixels (0: square corners). */
public class RoundTransform implements Transformation {
    private final int radius;

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Path corners = new Path();
        // The same radius is used on both axes, so each corner is a quarter circle.
        corners.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.clipPath(corners);
        canvas.drawBitmap(source, 0, 0, null);
        // Picasso expects the input bitmap to be recycled when a transformation returns a
        // different one.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The key holds the radius, so Picasso caches results for different radii apart, for
        // example round8 and round16.
        return "round" + radius;
    }
}
