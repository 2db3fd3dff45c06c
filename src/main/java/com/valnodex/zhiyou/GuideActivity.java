/*
 * Keeps the live instance in a static field from onCreate until onDestroy, so getActivity()
 * returns it or null; startMainActivity opens MainActivity and finishes this screen.
 */
package com.valnodex.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GuideActivity extends Activity {

    private static GuideActivity activity;

    public static GuideActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void onDestroy() {
        activity = null;
        super.onDestroy();
    }

    public void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
