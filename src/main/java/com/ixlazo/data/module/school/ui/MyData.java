/*
 * Fills the my_data layout from values MyDeviceId returns: the avatar image loaded through
 * LoadImage, the name, and haveLogin shown as the phone.
 */
package com.ixlazo.data.module.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixlazo.data.R;
import com.ixlazo.data.common.util.LoadImage;
import com.ixlazo.data.common.util.MyDeviceId;

/** The logged-in user's stored data: avatar, name and phone. */
public class MyData extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_data);
        // haveLogin gives the logged-in phone number, the userphone value saved under Login, as
        // the helper tests show.
        LoadImage.getLoadImage().li(MyDeviceId.haveAvatar(), findViewById(R.id.mydata_img));
        ((TextView) findViewById(R.id.mydata_name)).setText(MyDeviceId.haveName());
        ((TextView) findViewById(R.id.mydata_phone)).setText(MyDeviceId.haveLogin());
    }
}
