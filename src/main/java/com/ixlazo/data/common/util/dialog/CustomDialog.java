package com.ixlazo.data.common.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** A dialog showing a given view, with click listeners on views inside it. */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder) {
        super(builder.context, builder.style);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
    }

    public static final class Builder {
        private final Context context;
        private View view;
        private int style;
        private boolean cancelTouchout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        /** Call after view(): the listener goes on the view of that id inside it. */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
