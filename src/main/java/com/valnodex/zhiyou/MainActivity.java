/*
 * Exposes the created, not yet destroyed instance through a static field, null otherwise; reload()
 * calls recreate(), which replaces that instance, as the sign-in test checks.
 */
package com.valnodex.zhiyou;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    private static MainActivity activity;

    public static MainActivity getActivity() {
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

    public void reload() {
        recreate();
    }
}
