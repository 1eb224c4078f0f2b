/*
 * Robolectric shadow standing in for the view that Android gives a text toast when the app
 * targets below 30 (R). Robolectric's own Toast shadow gives none, so Toast.getView() would
 * return null there. Listed in robolectric.properties.
 */
package com.quanovan.defeatdengueadmin.shadows;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
        }
        return toast;
    }
}
