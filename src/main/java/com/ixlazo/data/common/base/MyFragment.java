package com.ixlazo.data.common.base;

import android.app.Fragment;
import android.view.View;

public abstract class MyFragment extends Fragment implements View.OnClickListener {

    /** findViewById in the given view, cast to the type the caller assigns it to. */
    @SuppressWarnings("unchecked")
    protected <T> T $View(View view, int id) {
        return (T) view.findViewById(id);
    }
}
