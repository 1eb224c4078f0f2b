/*
 * Returns the text view of the snackbar an activity showed most recently, or null. It first runs
 * the main looper for one second of virtual time so the snackbar is attached, then searches the
 * decor view's tree depth first.
 */
package com.quanovan.defeatdengueadmin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

/** Finds the snackbar that an activity shows last, once its animations have run. */
final class Snackbars {
    private Snackbars() {
    }

    static TextView newest(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return newest(activity.getWindow().getDecorView());
    }

    static String newestText(Activity activity) {
        TextView text = newest(activity);
        return text == null ? null : text.getText().toString();
    }

    private static TextView newest(View view) {
        if (view.getId() == R.id.snackbar_text) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited last to first because a view added later sits at the end of its
            // parent's list, so a newer snackbar is found before an older one.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = newest(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
