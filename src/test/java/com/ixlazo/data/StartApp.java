package com.ixlazo.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixlazo.data.module.page.Init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

/**
 * Starts the app from its launcher under Robolectric (its host here) and follows every screen it
 * opens: mvn test -Dtest=StartApp. Not run by mvn test (the name does not end in Test). Without
 * -Dschool.server=http://127.0.0.1:PORT it starts its own server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("school.server") == null) {
            System.setProperty("school.server", "http://127.0.0.1:" + new SchoolServer(0).getPort());
        }
        Activity screen = Robolectric.buildActivity(Init.class).setup().get();
        System.out.println("Showing " + screen.getLocalClassName());
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("Showing " + screen.getLocalClassName());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView title = dialog.findViewById(R.id.dialog_tv_title);
            System.out.println("Dialog: " + (title == null ? "" : title.getText()));
        }
    }
}
