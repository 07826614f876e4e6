package com.ixlazo.data.module.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlazo.data.MainActivitys;

/** The launcher, and what a push tap opens: goes on to the main screen. */
public class Init extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivitys.class));
        finish();
    }
}
