/*
 * Checks the profile tab of MainActivitys: the info loaded from the server, the push tags it sets,
 * the QR code of the user id, binding a class by scanning a code, and reloading after MyData
 * returns. openProfile logs in through the inherited helper, builds MainActivitys into the main
 * field and clicks the second tab. loaded then waits until the name field fills, which marks the
 * info as fetched. text reads from main, so it only works after openProfile.
 */
package com.ixlazo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.BarcodeFormat;
import com.ixlazo.data.common.util.SharedPreferenceUtils;
import com.ixlazo.data.module.parent.SaoMiao;
import com.ixlazo.data.module.school.ui.MyData;
import com.ixlazo.data.module.school.ui.MyLogin;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ProfileTest extends AppCase {
    private MainActivitys main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Logs in as the phone and opens the profile tab (its info not loaded yet). */
    private void openProfile(String phone) throws Exception {
        login(phone);
        main = Robolectric.buildActivity(MainActivitys.class).setup().get();
        click(main, R.id.main_tab_two);
    }

    private void loaded() throws Exception {
        await(() -> text(R.id.fragmenttwo_name).length() > 0);
    }

    @Test
    public void profileShowsInfoSavesItAndSetsPushTags() throws Exception {
        openProfile(ZHANG);
        loaded();
        assertEquals("张三", text(R.id.fragmenttwo_name));
        assertEquals("ID：10001", text(R.id.fragmenttwo_id));
        assertEquals("隶属于: 一年级一班", text(R.id.fragmenttwo_bindtv));
        assertTrue(SharedPreferenceUtils.getInstance().getSharePreference(main, "Login").get("avatar").toString().endsWith("/avatar.png"));
        await(() -> main.getSharedPreferences("jpush", 0).getStringSet("tags", null) != null);
        assertTrue(main.getSharedPreferences("jpush", 0).getStringSet("tags", null).contains("c1"));
        ImageView avatar = main.findViewById(R.id.fragmenttwo_img);
        await(() -> {
            // Idling in 250 ms steps lets posted main-thread work run between polls, so the avatar
            // load can finish before the centre pixel is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return centre(avatar) == 0xFFFB8C00; // the server's avatar
        });
    }

    @Test
    public void userWithoutNameIsSentToLogin() throws Exception {
        openProfile("13900000009");
        await(() -> {
            Intent next = shadowOf(main).getNextStartedActivity(); // MyData (after login), then MyLogin
            return next != null && MyLogin.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void qrCodeOfUidOnceLoaded() throws Exception {
        openProfile(ZHANG);
        click(main, R.id.fragmenttwo_ercodeimg);
        // Before the info arrives the uid is unknown, so a click on the QR icon only toasts.
        assertEquals("请重新登录或稍后再试", ShadowToast.getTextOfLatestToast());
        loaded();
        click(main, R.id.fragmenttwo_ercodeimg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("张三", ((TextView) dialog.findViewById(R.id.dialog_qrcode_name)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_qrcode_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The bitmap's ARGB pixels go through ZXing's reader to prove the code holds the uid
        // 10001.
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        assertEquals("10001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        dialog.findViewById(R.id.dialog_qrcode_x).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A 640x480 NV21 camera frame showing a QR code of the text. */
    private static byte[] frameWith(String text) throws Exception {
        // NV21 keeps a luma plane of width*height bytes followed by half as many chroma bytes, so
        // 640*480*3/2 = 460800. Only the luma plane is written; the chroma stays 0. The 400x400
        // code sits at x 120..519 and y 40..439, centred because 120+400+120 = 640 and 40+400+40 =
        // 480. Dark modules become luma 0 and the rest 255.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && code.get(x - 120, y - 40);
                frame[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scanningAClassCodeBindsIt() throws Exception {
        openProfile(ZHANG);
        loaded();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main, R.id.fragmenttwo_saomiao);
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        SaoMiao saoMiao = Robolectric.buildActivity(SaoMiao.class, scan.intent).setup().get();
        // The activity's private camera field is read so that a frame can be fed to it as the
        // preview callback would receive it.
        Camera camera = ReflectionHelpers.getField(saoMiao, "camera");
        shadowOf(camera).invokePreviewCallback(frameWith("c2"));
        // Decoding c2 finishes the scanner with RESULT_OK and the scanned text in its result
        // intent.
        assertTrue(saoMiao.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saoMiao).getResultCode());
        // The result is handed to main by hand, because the two activities were built separately.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(saoMiao).getResultIntent());
        await(() -> text(R.id.fragmenttwo_bindtv).equals("隶属于: 一年级一班,一年级二班"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The same result intent is sent again with result set to c9, a class the server does not
        // know.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(saoMiao).getResultIntent().putExtra("result", "c9"));
        await(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myDataShowsStoredUserAndReturnReloads() throws Exception {
        openProfile(ZHANG);
        loaded();
        click(main, R.id.fragmenttwo_myinfo);
        IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // 10005 is the request code main uses when it opens MyData.
        assertEquals(10005, open.requestCode);
        MyData myData = Robolectric.buildActivity(MyData.class, open.intent).setup().get();
        assertEquals("张三", ((TextView) myData.findViewById(R.id.mydata_name)).getText().toString());
        assertEquals(ZHANG, ((TextView) myData.findViewById(R.id.mydata_phone)).getText().toString());
        ((TextView) main.findViewById(R.id.fragmenttwo_bindtv)).setText("");
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        await(() -> text(R.id.fragmenttwo_bindtv).equals("隶属于: 一年级一班"));
    }
}
