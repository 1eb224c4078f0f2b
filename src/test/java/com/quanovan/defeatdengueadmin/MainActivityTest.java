/*
 * Drives MainActivity through Robolectric. It checks that the launcher opens the sign-in form,
 * that a matching email and password start UpdateRecordActivity, and that an already signed-in
 * user is sent on at launch. It also checks that wrong, blank or offline sign-ins show a message,
 * hide the progress bar and start nothing. All tests share the FirebaseAuth singleton, whose
 * signed-in user is cleared before each one.
 */
package com.quanovan.defeatdengueadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the same instance the activity gets; createUserWithEmailAndPassword both adds an
     * account and signs it in, so tests that need the form call signOut right after it.
     */
    private final FirebaseAuth auth = FirebaseAuth.getInstance();

    @Before
    public void signedOut() {
        // Without this, a user left signed in would make MainActivity start UpdateRecordActivity
        // at launch, which signedInUserGoesStraightOn relies on.
        auth.signOut();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String signIn(MainActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.inputusername)).setText(email);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.btn_signin).performClick();
        // Returns the text of the last snackbar shown after the click, or null when none is on
        // screen.
        return Snackbars.newestText(activity);
    }

    private static String nextStarted(MainActivity activity) {
        // Consumes a recorded start intent; null means the activity has started nothing since.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherShowsSignInForm() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the package's launch intent checks the manifest, so the test fails if another
        // activity becomes the entry point.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertTrue(activity.findViewById(R.id.inputusername).isShown());
        assertTrue(activity.findViewById(R.id.input_password).isShown());
        assertTrue(activity.findViewById(R.id.btn_signin).isShown());
        // No one is signed in, so the activity stays on its form.
        assertNull(nextStarted(activity));
    }

    @Test
    public void signInOpensUpdateRecord() {
        auth.createUserWithEmailAndPassword("staff@example.com", "secret1");
        // Signing out keeps the account but makes the launch show the form instead of moving on.
        auth.signOut();
        MainActivity activity = launch();

        signIn(activity, "staff@example.com", "secret1");

        assertEquals(UpdateRecordActivity.class.getName(), nextStarted(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void signedInUserGoesStraightOn() {
        auth.createUserWithEmailAndPassword("staff@example.com", "secret1");

        assertEquals(UpdateRecordActivity.class.getName(), nextStarted(launch()));
    }

    @Test
    public void failedPathsShowWhyAndHideProgress() {
        auth.createUserWithEmailAndPassword("staff@example.com", "secret1");
        auth.signOut();
        MainActivity activity = launch();
        View progress = activity.findViewById(R.id.progressBar);

        assertEquals("Authentication Failed!", signIn(activity, "staff@example.com", "wrong"));
        TextView snackbar = Snackbars.newest(activity);
        // The snackbar's background sits two levels above its text view, on the snackbar layout
        // itself.
        assertEquals(Color.RED,
                ((ColorDrawable) ((View) snackbar.getParent().getParent()).getBackground()).getColor());
        assertEquals("Authentication Failed!", ShadowToast.getTextOfLatestToast());
        // Toast.getView is non-null here only because ShadowTextToast gives text toasts a TextView
        // when the target SDK is below 30.
        assertEquals(Color.RED,
                ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor());
        assertEquals(View.GONE, progress.getVisibility());

        assertEquals("You didn't fill in all the fields.", signIn(activity, "staff@example.com", ""));
        assertEquals(View.GONE, progress.getVisibility());

        // Going offline comes last because it stays in force for the rest of the test; even the
        // right password then yields the offline message and starts nothing.
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("No Internet Available !", signIn(activity, "staff@example.com", "secret1"));
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(nextStarted(activity));
    }
}
