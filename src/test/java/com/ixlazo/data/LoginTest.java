/*
 * Drives the login flow under Robolectric, from the launch screen through the consent dialog, the
 * code request and the sign-in, checking toasts, started activities and saved preferences. Each
 * test builds its own activities and uses the inherited helpers (next, click, type, await, login),
 * the ZHANG number and the server field. The guide-state preference decides whether MyLogin opens
 * with the consent dialog: true shows it, and agreeing sets it false. Tests that want the bare
 * form set it false before building the screen.
 */
package com.ixlazo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlazo.data.common.base.MyApplication;
import com.ixlazo.data.common.util.SharedPreferenceUtils;
import com.ixlazo.data.module.page.Hfive;
import com.ixlazo.data.module.page.Init;
import com.ixlazo.data.module.school.ui.MyData;
import com.ixlazo.data.module.school.ui.MyLogin;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends AppCase {

    /**
     * Reads the title of the most recently shown dialog, so it fails with a NullPointerException
     * if no dialog has been shown yet.
     */
    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_title)).getText().toString();
    }

    @Test
    public void startWhileLoggedOutReachesLoginWithConsent() {
        // With no stored login, Init leads to MainActivitys, which at once starts MyLogin.
        Init init = Robolectric.buildActivity(Init.class).setup().get();
        MainActivitys main = next(init, MainActivitys.class);
        MyLogin login = next(main, MyLogin.class);
        assertFalse(login.isFinishing()); // finishAllActivity in its onCreate spares it
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("用户协议和隐私政策", dialogTitle());
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // main, finished at once, loads nothing
    }

    @Test
    public void consentAgreeIsKeptAndLinkOpensPolicy() {
        MyLogin login = Robolectric.buildActivity(MyLogin.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // dialog_tv carries the policy link: clicking it starts Hfive and leaves the consent
        // dialog open, so the same dialog's agree button can still be clicked below.
        consent.findViewById(R.id.dialog_tv).performClick();
        Intent policy = shadowOf(login).getNextStartedActivity();
        assertEquals(Hfive.class.getName(), policy.getComponent().getClassName());
        Hfive page = Robolectric.buildActivity(Hfive.class, policy).setup().get();
        // The WebView is read as the first child of the content frame rather than by id.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.service.example/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        consent.findViewById(R.id.dialog_true).performClick();
        assertFalse(consent.isShowing());
        // Agreeing stores the guide state as false, so the second MyLogin built below opens no new
        // dialog and the latest dialog is still the consent one.
        assertFalse(SharedPreferenceUtils.getInstance().getGuideState());
        Robolectric.buildActivity(MyLogin.class).setup();
        assertEquals(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentRejectFinishesAndAsksAgain() {
        MyLogin login = Robolectric.buildActivity(MyLogin.class).setup().get();
        // Rejecting finishes the screen but leaves the guide state true, so the next start asks
        // for consent again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(login.isFinishing());
        assertTrue(SharedPreferenceUtils.getInstance().getGuideState());
    }

    @Test
    public void agreementTextOpensPolicyAndTouchOutsideHidesKeyboard() {
        // A false guide state skips the consent dialog, so the form can be touched at once.
        SharedPreferenceUtils.getInstance().setGuideState(false);
        MyLogin login = Robolectric.buildActivity(MyLogin.class).setup().get();
        click(login, R.id.ysbhsm_tv);
        assertEquals(Hfive.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        View phone = login.findViewById(R.id.mylogin_phone);
        phone.requestFocus();
        shadowOf(login).setCurrentFocus(phone); // the host tracks the focus apart from the views
        InputMethodManager keyboard = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(phone, 0);
        // A down touch at window point (5, 5), away from the focused phone field, must make the
        // activity hide the soft keyboard.
        login.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void getCodeChecksPhoneThenCountsDown() throws Exception {
        SharedPreferenceUtils.getInstance().setGuideState(false);
        MyLogin login = Robolectric.buildActivity(MyLogin.class).setup().get();
        TextView button = login.findViewById(R.id.mylogin_havecode);
        button.performClick();
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits fail the length check at once. The eleven characters ending in a letter
        // pass that check, but their format error toasts later, hence the await.
        type(login, R.id.mylogin_phone, "1380000");
        button.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mylogin_phone, "1380000000x");
        button.performClick();
        await(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.mylogin_phone, ZHANG);
        button.performClick();
        // The server must have issued a code and the button must be disabled before the countdown
        // text is checked.
        await(() -> server.lastCode(ZHANG) != null && !button.isEnabled());
        // The countdown shows 59s right after the request. Idling the main looper for 60 seconds
        // runs it out, which resets the text and enables the button again.
        assertEquals("59s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void getCodeWithServerDownToastsAndKeepsButton() throws Exception {
        // With the server stopped, the code request fails at the network level.
        server.stop();
        SharedPreferenceUtils.getInstance().setGuideState(false);
        MyLogin login = Robolectric.buildActivity(MyLogin.class).setup().get();
        // Disabling the button first lets the last assertion show that the failure path enables it
        // again.
        login.findViewById(R.id.mylogin_havecode).setEnabled(false);
        type(login, R.id.mylogin_phone, ZHANG);
        click(login, R.id.mylogin_havecode);
        await(() -> "请检查网络或稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.mylogin_havecode).isEnabled());
    }

    @Test
    public void loginChecksCodeAgreementAndServerAnswer() throws Exception {
        SharedPreferenceUtils.getInstance().setGuideState(false);
        MyLogin login = Robolectric.buildActivity(MyLogin.class).setup().get();
        type(login, R.id.mylogin_phone, ZHANG);
        click(login, R.id.mylogin_true);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mylogin_code, "000000");
        click(login, R.id.mylogin_true);
        assertEquals("请先阅读用户协议与隐私保护声明", ShadowToast.getTextOfLatestToast());
        // The missing agreement starts exactly one ValueAnimator, counted through the hidden
        // static getCurrentAnimationsCount.
        assertEquals(1, (int) ReflectionHelpers.callStaticMethod(ValueAnimator.class, "getCurrentAnimationsCount")); // the shake
        // Clicking ysbhsm marks the agreement, so the third attempt reaches the server, which
        // answers that 000000 is wrong.
        click(login, R.id.ysbhsm);
        click(login, R.id.mylogin_true);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginOpensMainForKnownUser() throws Exception {
        MyLogin login = login(ZHANG);
        assertEquals(MainActivitys.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> saved = SharedPreferenceUtils.getInstance().getSharePreference(login, "Login");
        // The token is saved with its Bearer prefix included.
        assertTrue(saved.get("token").toString().startsWith("Bearer "));
        assertEquals("张三", saved.get("username"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginOpensMyDataForNewUser() throws Exception {
        // A number the server has no name for still logs in, but lands on MyData with typeTag 1
        // instead of MainActivitys.
        Intent next = shadowOf(login("13900000009")).getNextStartedActivity();
        assertEquals(MyData.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("typeTag", 0));
    }

    @Test
    public void lostSessionGoesBackToLogin() throws Exception {
        login(ZHANG);
        MyApplication app = MyApplication.getInstance();
        // A push tag and a stale token are planted. MainActivitys then calls the server with that
        // token, gets the other-device answer, returns to MyLogin and clears the push tags.
        JPushInterface.addTags(app, 1, Collections.singleton("c1"));
        SharedPreferenceUtils.getInstance().saveSharePreference(app, "Login", Map.of("token", "Bearer stale"));
        Robolectric.buildActivity(MainActivitys.class).setup();
        await(() -> "该账号已在其他设备登陆".equals(ShadowToast.getTextOfLatestToast()));
        // The application context starts MyLogin, so the started activity is read from the
        // application's shadow.
        assertEquals(MyLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("jpush", 0).contains("tags"));
    }
}
