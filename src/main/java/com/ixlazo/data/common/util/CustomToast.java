package com.ixlazo.data.common.util;

import android.content.Context;
import android.widget.Toast;

import com.ixlazo.data.common.base.MyApplication;

public class CustomToast {

    public static void showToastpt(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    /** duration in ms: up to 2000 shows a short toast, longer a long one. */
    public static void showToasts(Context context, String text, int duration) {
        Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
