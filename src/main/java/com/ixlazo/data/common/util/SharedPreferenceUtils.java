package com.ixlazo.data.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlazo.data.common.base.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferenceUtils {
    private static final SharedPreferenceUtils instance = new SharedPreferenceUtils();

    public static SharedPreferenceUtils getInstance() {
        return instance;
    }

    /** Every value of the named preferences file; an empty map when nothing was saved there. */
    public Map<String, Object> getSharePreference(Context context, String name) {
        return new HashMap<>(context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll());
    }

    /** Saves each value as text under its key; a null value removes the key. */
    public void saveSharePreference(Context context, String name, Map<String, Object> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        editor.apply();
    }

    /** True until the user has agreed to the privacy terms. */
    public boolean getGuideState() {
        return guide().getBoolean("guideState", true);
    }

    public void setGuideState(boolean state) {
        guide().edit().putBoolean("guideState", state).apply();
    }

    private SharedPreferences guide() {
        return MyApplication.getInstance().getSharedPreferences("guide", Context.MODE_PRIVATE);
    }
}
