/*
 * Drives the app end to end inside one Robolectric run. It can first seed preferences, permissions
 * and a location, then follows a chain of activity launches, runs the services those launches
 * queued, idles the main looper on a timer, and finally dumps the visible texts and draws the last
 * window to a PNG. Activities and services are taken from Robolectric's recorded start queues
 * rather than started by hand. The output goes to standard output and to target/screen.png,
 * relative to the working directory.
 */
package com.prilatro.agile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prilatro.agile.activities.MainActivity;
import com.prilatro.agile.intentservices.WeatherSvc;
import com.prilatro.agile.permissions.PermissionsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import weatherserver.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches MainActivity under Robolectric as the system would, follows the
 * activities and services it starts, prints what the screen shows and writes target/screen.png.
 * With -Dhome=true the user has been through the welcome screen, granted the permissions and is
 * at -Dlat / -Dlon, and the weather comes from the stand-in server. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads the system property home; without it the app starts with empty
        // preferences and no granted permissions.
        if (Boolean.getBoolean("home")) {
            // A returning user who granted every permission, with the weather stand-in running.
            WeatherServer server = WeatherServer.start(0);
            // first_boot true marks the welcome as done, and commit writes synchronously, before
            // MainActivity is built.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_boot", true)
                    .putString("weather_refresh", "3600").putString("weather_url", server.baseUrl()).commit();
            shadowOf(app).grantPermissions(PermissionsConfig.PermissionRegistry.getAllPermissions());
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            // Latitude and longitude come from the lat and lon system properties, defaulting to
            // 40.4 and -3.7; parseDouble throws on a non-numeric value.
            location.setLatitude(Double.parseDouble(System.getProperty("lat", "40.4")));
            location.setLongitude(Double.parseDouble(System.getProperty("lon", "-3.7")));
            // The simulated fix is set on the location manager before any activity exists.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // Follows the launch chain: while the current activity has finished and recorded a next
        // start, the named class is built with that Intent. The chain stops at the first activity
        // that stays open or started nothing; for example, a fresh MainActivity finishes and
        // starts WelcomeActivity, which stays open.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Class.forName plus asSubclass turns the recorded component name into a buildable
            // Activity class; a name that is not an Activity throws ClassCastException.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Every service start recorded on the application is run as WeatherSvc with one start
        // command, whatever component it named.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(WeatherSvc.class, next).create().startCommand(0, 1);
        }
        // About two seconds of wall time in 20 ms steps, idling the main looper each time, so
        // anything posted to it meanwhile, for instance from a background thread, runs before the
        // capture.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        System.out.println("Showing: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        View root = activity.getWindow().getDecorView();
        print(root);
        // Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects a zero width or
        // height, as a window that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress fails; the target directory must
        // already exist or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view) {
        // Hidden views and views with no on-screen area are skipped together with all their
        // children, because the recursion below is never reached for them.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        // Text views print only when their text is non-empty; image buttons have no text and are
        // named by their resource entry instead, only when they carry an id, since
        // getResourceEntryName needs a real one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageButton && view.getId() != View.NO_ID) {
            System.out.println("  ImageButton: " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the output is a depth-first walk of the view
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
