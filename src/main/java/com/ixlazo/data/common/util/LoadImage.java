/*
 * Loads remote images into ImageViews through the app-wide Picasso wrapper, using one lazily
 * created shared instance. Each method ignores a null or empty url, so the view keeps what it
 * already shows. Otherwise it loads the image, optionally clips its corners with RoundTransform,
 * and uses fit() to size the bitmap to the view.
 */
package com.ixlazo.data.common.util;

import android.widget.ImageView;

import com.ixlazo.data.common.base.MyApplication;
import com.ixlazo.data.common.util.img.PicassoUtils;
import com.ixlazo.data.common.util.img.RoundTransform;

public class LoadImage {
    private static LoadImage loadImage = null;

    private LoadImage() {}

    public static LoadImage getLoadImage() {
        if (loadImage == null) {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner one stops two racing threads from each creating one.
            synchronized (LoadImage.class){
                if (loadImage == null){
                    loadImage = new LoadImage();
                }
            }
        }
        return loadImage;
    }

    public void loadImage(String url, ImageView img){
        if(url!=null && !url.equals("")) {
            PicassoUtils.with(MyApplication.getInstance())
                    .load(url)
                    .fit()
                    .into(img);
        }
    }
    /**
     * 圆角
     * @param radius
     * @param url
     * @param img
     */
    public void li(int radius, String url, ImageView img){
        if(url!=null &&!url.equals("")) {
            PicassoUtils.with(MyApplication.getInstance())
                    .load(url)
                    .transform(new RoundTransform(radius))
                    .fit()
                    .into(img);
        }
    }

    /**
     * Same as the radius overload, with the radius fixed at 0.
     */
    public void li(String url, ImageView img){
        if(url!=null &&!url.equals("")) {
            PicassoUtils.with(MyApplication.getInstance())
                    .load(url)
                    .transform(new RoundTransform(0))
                    .fit()
                    .into(img);
        }
    }


}
