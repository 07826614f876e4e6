/*
 * Checks the app's small helpers against fixed inputs: pinyin conversion, seconds turned into a
 * duration text, the stored device id, the login values and request headers read from preferences,
 * and image loading from the test server. Each test runs on the fresh state AppCase sets up. The
 * device id and login tests reach values MyDeviceId caches, which newProcess clears to act as a
 * restart.
 */
package com.ixlazo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.ixlazo.data.common.util.LoadImage;
import com.ixlazo.data.common.util.MyDeviceId;
import com.ixlazo.data.common.util.PinyinUtil;
import com.ixlazo.data.common.util.SecondsUtil;
import com.ixlazo.data.common.util.SharedPreferenceUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HelpersTest extends AppCase {
    /**
     * The Robolectric application, used as the context for preferences and image views.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pinyin() {
        // Latin letters pass through unchanged and each Chinese character becomes its pinyin,
        // joined with no spaces. Blank input is expected to give the fixed word logo.
        assertEquals("aaahahaha", PinyinUtil.ToPinyin("aaa哈哈哈"));
        assertEquals("logo", PinyinUtil.ToPinyin("  "));
        // ToFirstChar keeps only the first letter of each character's pinyin, so 中 gives z and the
        // Latin a stays.
        assertEquals("za", PinyinUtil.ToFirstChar("中a"));
        assertEquals("a１", PinyinUtil.ToPinyin("a１")); // a full-width digit has no pinyin
        // main is only run to check that it completes without throwing.
        PinyinUtil.main(new String[0]);
    }

    @Test
    public void secondsToTime() {
        // 90061 seconds is 86400 + 3600 + 60 + 1, so one day, hour, minute and second. For 60, the
        // zero parts are left out and only the minutes show.
        assertEquals("1天1小时1分1秒", SecondsUtil.secondToTime(90061));
        assertEquals("1分", SecondsUtil.secondToTime(60));
    }

    @Test
    public void deviceIdIsGeneratedOnceThenKept() throws Exception {
        String id = MyDeviceId.haveId();
        // The id is expected to be kept in the deviceId preferences, so the same id comes back
        // after the cached values are dropped.
        newProcess();
        assertEquals(id, MyDeviceId.haveId());
        // commit writes at once, so the next read sees the cleared file. With the stored id gone,
        // a new one must be made.
        app.getSharedPreferences("deviceId", 0).edit().clear().commit(); // another device, also without phone state
        newProcess();
        assertNotEquals(id, MyDeviceId.haveId());
    }

    @Test
    public void loginValuesAndHeaders() throws Exception {
        // Before any login is saved, the headers hold neither a device header nor a token.
        Map<String, String> headers = MyDeviceId.getHeadertoken();
        assertFalse(headers.containsKey("x-ninja-device"));
        assertNull(headers.get("Authorization"));
        // saveSharePreference stores every value as text, so haveSuccessTime must parse the
        // success time back into a long.
        SharedPreferenceUtils.getInstance().saveSharePreference(app, "Login",
                Map.of("userphone", ZHANG, "token", "Bearer t1", "successtime", "1700000000"));
        assertEquals(ZHANG, MyDeviceId.haveLogin());
        assertEquals("Bearer t1", MyDeviceId.haveToken());
        assertEquals(1700000000L, MyDeviceId.haveSuccessTime());
        headers = MyDeviceId.getHeadertoken();
        assertEquals("Bearer t1", headers.get("Authorization"));
        // The expected device header is the MD5 of the phone as unsigned hex from BigInteger. That
        // form drops leading zeros, so a digest starting with a zero byte gives fewer than 32
        // digits.
        String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(ZHANG.getBytes())).toString(16);
        assertEquals(md5, headers.get("x-ninja-device"));
    }

    @Test
    public void loadImageShowsTheImageAtTheUrl() throws Exception {
        String url = System.getProperty("school.server") + "/avatar.png";
        ImageView plain = new ImageView(app), rounded = new ImageView(app);
        // The views are never attached to a window and so never laid out; both get a 32 by 32 size
        // by hand.
        plain.layout(0, 0, 32, 32);
        rounded.layout(0, 0, 32, 32);
        LoadImage.getLoadImage().loadImage(url, plain);
        LoadImage.getLoadImage().li(8, url, rounded);
        await(() -> {
            // Each round advances the main looper's clock by 250 ms, so work posted with a delay
            // also runs. The wait ends once both views show a bitmap with the expected colour at
            // its centre.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return centre(plain) == 0xFFFB8C00 && centre(rounded) == 0xFFFB8C00;
        });
    }
}
