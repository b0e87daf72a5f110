package com.belverex.europcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belverex.europcar.stub.StandInServer;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.util.GPSUtils;
import com.karumi.dexter.Dexter;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the job tests: the stand-in server runs, and the app starts as Android starts it, from the manifest's
 * launcher activity, with the user choosing the stand-in server in the server dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Dexter and GPSUtils keep one instance a process; each test has a new application
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Dexter.initialize(app());
        ReflectionHelpers.setStaticField(GPSUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(GPSUtils.class, "isScanning", false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static EuropcarApplication app() {
        return (EuropcarApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity, chooses the stand-in server in the dialog and runs on to FindCarActivity. */
    protected FindCarActivity startApp() throws Exception {
        return chooseServer(launch());
    }

    /** Types the stand-in server's URL into the splash's server dialog and presses Start. */
    protected FindCarActivity chooseServer(Activity splash) throws Exception {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.test_edittext_url) != null) {
                dialog = shown;
            }
        }
        assertNotNull("server dialog", dialog);
        ((EditText) dialog.findViewById(R.id.test_edittext_url)).setText(server.url());
        dialog.findViewById(R.id.test_btn_start).performClick();
        return (FindCarActivity) next(splash);
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    protected static Activity launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    /** Waits (running the main looper and its delayed tasks) until {@code from} starts an activity, and starts it. */
    protected static Activity next(final Activity from) throws Exception {
        Intent intent = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
        return start(intent);
    }

    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (and lets OkHttp's threads answer) until the value is non-null and not false. */
    protected static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        assertTrue(view.performClick());
        idle();
    }

    /** Touches the middle of a view where it shows on the screen, as a user does: a view with no size there gets no tap. */
    protected static void touch(Activity activity, int id) {
        idle();
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Opens the side menu and picks an item, as the user does; returns the screen it starts. */
    protected static Activity menu(Activity activity, int itemId) throws Exception {
        click(activity, R.id.actionbar_menu);
        // Robolectric draws no frames, so the drawer's slide animations are finished at once.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.left_drawer)).getMenu().performIdentifierAction(itemId, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        return next(activity);
    }

    protected static void assertText(String expected, Activity activity, int id) {
        assertEquals(expected, ((TextView) activity.findViewById(id)).getText().toString());
    }
}
