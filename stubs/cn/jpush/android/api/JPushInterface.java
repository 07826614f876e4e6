// Stand-in for the JPush push SDK (not served by any registry here): it keeps the tags and alias
// the app hands it in the "jpush" preferences file; it sends and receives nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /** Adds the tags to those this device is pushed by. */
    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = new HashSet<>(store(context).getStringSet("tags", new HashSet<>()));
        all.addAll(tags);
        store(context).edit().putStringSet("tags", all).apply();
    }

    public static void cleanTags(Context context, int sequence) {
        store(context).edit().remove("tags").apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        store(context).edit().remove("alias").apply();
    }
}
