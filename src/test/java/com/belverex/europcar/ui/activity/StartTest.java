package com.belverex.europcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belverex.europcar.AppTest;
import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app starts from the launcher through the server dialog to the booking home. Also the README's start
 * command: it saves a PNG of each screen reached and prints the screen's visible texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void firstStartAsksForTheServerThenShowsTheSearchForm() throws Exception {
        Activity splash = launch();
        show(splash, "splash.png");
        FindCarActivity findCar = chooseServer(splash);
        show(findCar, "find_car.png");
        assertTrue(EuropcarApplication.isServerSet());
        assertEquals(server.url(), app().getBaseUrl());
        // the MAPS client talks to the stand-in: login, then authentication with the shared secret
        assertTrue(app().getClient().initializeSession().isSuccessful());
        assertNotNull(app().getClient().getMappedLocale());
    }

    @Test
    public void secondStartGoesStraightOn() throws Exception {
        app().setBaseUrl(server.url());
        Activity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(next(splash) instanceof FindCarActivity);
        // Back from the search form leaves the app instead of showing the idle splash
        assertTrue((splash.getPackageManager().getActivityInfo(splash.getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
        printTexts(root);
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), name);
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
