package com.ixlazo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixlazo.data.common.util.MyDeviceId;
import com.ixlazo.data.common.util.SharedPreferenceUtils;
import com.ixlazo.data.module.school.ui.MyLogin;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** Each test: the server replacement on a free port, the app pointed at it, a fresh process state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static final String ZHANG = "13800000001"; // seed user: 张三, class 一年级一班
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer(0);
        System.setProperty("school.server", "http://127.0.0.1:" + server.getPort());
        newProcess();
    }

    /** As after a restart of the app: MyDeviceId's cached values and Picasso's instance are gone. */
    protected static void newProcess() throws ReflectiveOperationException {
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        for (Field field : MyDeviceId.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == long.class ? (Object) 0L : null);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("school.server");
    }

    /** Runs the main looper until the condition holds: answers from the server arrive there. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Starts the activity that `from` started last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The colour at the centre of the image a view shows; 0 while it shows none. */
    protected static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Logs in on the login screen (consent already given) with the SMS code the server sent. */
    protected MyLogin login(String phone) throws InterruptedException {
        SharedPreferenceUtils.getInstance().setGuideState(false);
        MyLogin login = Robolectric.buildActivity(MyLogin.class).setup().get();
        type(login, R.id.mylogin_phone, phone);
        click(login, R.id.mylogin_havecode);
        await(() -> server.lastCode(phone) != null);
        type(login, R.id.mylogin_code, server.lastCode(phone));
        click(login, R.id.ysbhsm);
        click(login, R.id.mylogin_true);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }
}
