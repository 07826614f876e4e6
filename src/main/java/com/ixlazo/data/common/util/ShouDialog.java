package com.ixlazo.data.common.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ShouDialog {
    private static final ShouDialog instance = new ShouDialog();
    private ProgressDialog dialog;

    public static ShouDialog getInstance() {
        return instance;
    }

    /** Shows one loading dialog with the message; a dialog still showing is closed first. */
    public void showLoadingDialog(Context context, String message) {
        dismissLoadingDialog();
        dialog = ProgressDialog.show(context, null, message);
    }

    public void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
