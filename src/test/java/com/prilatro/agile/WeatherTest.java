/*
 * Runs the app's weather flow against a local WeatherServer under Robolectric. setUp points the
 * weather_url preference at the server, sets a simulated location of 40.4, −3.7 and counts each
 * ACTION_WEATHER_DATA local broadcast in published. Tests open the home screen and then run
 * whichever WeatherSvc intent the app started. Because publishing happens asynchronously, the
 * helpers poll published until it rises. The tests then check the shown text, the cache file, the
 * repeating alarm and Volley's threads.
 */
package com.prilatro.agile;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.agile.activities.MainActivity;
import com.prilatro.agile.activities.OptionsActivity;
import com.prilatro.agile.activities.SettingsActivity;
import com.prilatro.agile.helpers.JsonFiles;
import com.prilatro.agile.intentservices.WeatherSvc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import weatherserver.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherServer server;
    /**
     * Tests compare this count before and after a service run to tell whether a publish happened.
     */
    private int published;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl reports the one it chose.
        server = WeatherServer.start(0);
        // The refresh value is in seconds: the first test expects an alarm interval of 3600 × 1000
        // ms from this "3600".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("weather_url", server.baseUrl()).putString("weather_refresh", "3600").commit();
        Location madrid = new Location(LocationManager.NETWORK_PROVIDER);
        madrid.setLatitude(40.4);
        madrid.setLongitude(-3.7);
        // The server names this position "40.40°N 3.70°W", which is what the tests expect to see
        // when the data comes from the server rather than the cache.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(madrid);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                published++;
            }
        }, new IntentFilter("ACTION_WEATHER_DATA"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the service that the app last started, as the system would, until it publishes. */
    private WeatherSvc runStartedService(String action) throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        int before = published;
        ServiceController<WeatherSvc> service = Robolectric.buildService(WeatherSvc.class, intent).create().startCommand(0, 1);
        awaitPublished(before);
        return service.get();
    }

    /**
     * Polls at most 250 times, idling the main looper and then sleeping 20 ms each round, for
     * about 5 s in all. Idling runs the callbacks that were posted to the main looper.
     */
    private void awaitPublished(int before) throws InterruptedException {
        for (int i = 0; i < 250 && published == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Writes a cached reading of 300.00 K with dt in epoch seconds. As an example, 300 K is 26.85
     * °C, which is 80.33 °F, and the tests show it as "80 °F".
     */
    private void writeCache(String name, long dt) throws Exception {
        JsonFiles.writeFile(new File(app.getCacheDir(), "weather_cached_data.json").getPath(),
                "{\"name\":\"" + name + "\",\"main\":{\"temp\":\"300.00\"},\"weather\":[{\"main\":\"Clear\",\"icon\":\"01n\"}],\"dt\":" + dt + "}");
    }

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void grantingLocationFetchesFromTheServerCachesAndShowsTheWeather() throws Exception {
        ActivityController<MainActivity> home = Home.open();
        MainActivity main = home.get();
        // The weather fragment is used only after a full stop and restart of the home screen.
        home.pause().stop().restart().resume();
        View weather = main.getFragmentManager().findFragmentByTag("main_weather").getView();
        weather.findViewById(R.id.overlay_forbidden).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The permission request is recorded as an activity started for result. grantPermissions
        // makes later permission checks pass, and receiveResult delivers the names and results
        // extras back as the request's answer.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(main).receiveResult(request, android.app.Activity.RESULT_OK, result);
        // The overlay must be taken out of the view tree, not just hidden.
        assertNull(weather.findViewById(R.id.overlay_forbidden));

        WeatherSvc service = runStartedService("com.prilatro.agile.weather.START");
        // For 40.4° the server gives 303.15 − 0.6 × 40.4 = 278.91 K, which is 5.76 °C and shown as
        // "6 °C". The condition index is floor(40.4 + 3.7) = 44, and 44 % 8 = 4, which is Drizzle.
        assertEquals("40.40°N 3.70°W", text(main, R.id.main_location));
        assertEquals("Drizzle", text(main, R.id.main_wdesc));
        assertEquals("6 °C", text(main, R.id.main_temp));
        // The icon ends in d or n depending on the current time, so the test reads it back from
        // the cache instead of fixing it.
        String icon = new org.json.JSONObject(JsonFiles.readFile(new File(app.getCacheDir(), "weather_cached_data.json").getPath()).toString())
                .getJSONArray("weather").getJSONObject(0).getString("icon");
        assertEquals(app.getResources().getIdentifier("w_" + icon, "drawable", app.getPackageName()),
                shadowOf(((ImageView) main.findViewById(R.id.main_wicon)).getDrawable()).getCreatedFromResId());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(3600 * 1000L, alarm.interval);
        assertEquals("com.prilatro.agile.weather.RETRIEVE", shadowOf(alarm.operation).getSavedIntent().getAction());
        // After scheduling the repeating RETRIEVE alarm, the service must stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void unitSetInSettingsAndAlarmUpdatesReachTheWidgetWhenHomeComesBack() throws Exception {
        // With permission granted before the home screen opens, no dialog appears, and a START
        // service is already queued for runStartedService.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> home = Home.open();
        MainActivity main = home.get();
        runStartedService("com.prilatro.agile.weather.START");
        assertEquals("6 °C", text(main, R.id.main_temp));

        // Hardware settings button, Options, App settings, Weather, Temperature unit: Fahrenheit.
        main.getFragmentManager().findFragmentByTag("main_hw").getView().findViewById(R.id.btn_hw_toggle_settings).performClick();
        // The home screen is paused and stopped as it would be under Options; restarting it later
        // queues a new START.
        home.pause().stop();
        // Robolectric launches no activities itself, so each screen is built from the intent that
        // the previous screen started.
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        options.findViewById(R.id.app_preferences).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
        ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_placeholder)).findPreference("p_weather").getOnPreferenceClickListener().onPreferenceClick(null);
        SettingsActivity weather = Robolectric.buildActivity(SettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListPreference unit = (ListPreference) ((PreferenceFragment) weather.getFragmentManager().findFragmentById(R.id.settings_placeholder)).findPreference("weather_unit");
        assertEquals("Fahrenheit", unit.getEntries()[1].toString());
        unit.setValue(unit.getEntryValues()[1].toString());

        home.restart().resume();
        runStartedService("com.prilatro.agile.weather.START");
        // 278.91 K is 5.76 °C, and 5.76 × 9/5 + 32 = 42.37, so the screen shows "42 °F".
        assertEquals("42 °F", text(main, R.id.main_temp));

        // The alarm fires with the cache stale and the user elsewhere: the new place is shown.
        writeCache("Cached place", System.currentTimeMillis() / 1000 - 3601);
        // The cache is 3601 s old, one second past the 3600-second refresh, so the alarm run must
        // fetch Oslo and show "59.90°N 10.70°E".
        Location oslo = new Location(LocationManager.NETWORK_PROVIDER);
        oslo.setLatitude(59.9);
        oslo.setLongitude(10.7);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(oslo);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        runStartedService("com.prilatro.agile.weather.RETRIEVE");
        assertEquals("59.90°N 10.70°E", text(main, R.id.main_location));
    }

    @Test
    public void freshCacheIsShownWithoutTheServerAndStaleCacheIsFetchedAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With the server stopped, "80 °F" can only come from the 300 K cache, which is 60 s old,
        // combined with this unit value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("weather_unit", "1").commit();
        server.stop();
        writeCache("Cached place", System.currentTimeMillis() / 1000 - 60);
        MainActivity main = Home.open().get();
        runStartedService("com.prilatro.agile.weather.START");
        assertEquals("Cached place", text(main, R.id.main_location));
        assertEquals("80 °F", text(main, R.id.main_temp));

        // The new server may get a different free port, so weather_url has to be written again.
        server = WeatherServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("weather_url", server.baseUrl()).commit();
        writeCache("Cached place", System.currentTimeMillis() / 1000 - 3601);
        // The test starts this START service itself; runStartedService then takes that intent.
        main.startService(new Intent(main, WeatherSvc.class).setAction("com.prilatro.agile.weather.START"));
        runStartedService("com.prilatro.agile.weather.START");
        assertEquals("40.40°N 3.70°W", text(main, R.id.main_location));
    }

    @Test
    public void longPressForcesAServerFetchAndAFailedFetchKeepsTheWidget() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        writeCache("Cached place", System.currentTimeMillis() / 1000);
        MainActivity main = Home.open().get();
        runStartedService("com.prilatro.agile.weather.START");
        assertEquals("Cached place", text(main, R.id.main_location));

        // A long press sends FORCE, and the result comes from the server even though the cache is
        // fresh.
        main.findViewById(R.id.main_weather).performLongClick();
        runStartedService("com.prilatro.agile.weather.FORCE");
        assertEquals("40.40°N 3.70°W", text(main, R.id.main_location));

        server.stop();
        writeCache("Cached place", System.currentTimeMillis() / 1000);
        main.findViewById(R.id.main_weather).performLongClick();
        int before = published;
        runStartedService("com.prilatro.agile.weather.FORCE");
        // With the server down, the FORCE run publishes nothing, so runStartedService only returns
        // after its wait runs out. The widget keeps the last place shown rather than the "Cached
        // place" just written.
        assertEquals(before, published);
        assertEquals("40.40°N 3.70°W", text(main, R.id.main_location));
    }

    /**
     * Counts live threads whose class belongs to Volley, so that starting and stopping a request
     * queue shows up as a change in the count.
     */
    private static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.android.volley.")) count++;
        }
        return count;
    }

    @Test
    public void repeatedFetchesShareOneRequestQueueThatStopsWithTheService() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent force = new Intent(app, WeatherSvc.class).setAction("com.prilatro.agile.weather.FORCE");
        ServiceController<WeatherSvc> service = Robolectric.buildService(WeatherSvc.class, force).create().startCommand(0, 1);
        // published starts at 0 in each test instance, so waiting from 0 waits for the first
        // fetch.
        awaitPublished(0);
        int threads = volleyThreads();
        service.startCommand(0, 2);
        awaitPublished(1);
        assertEquals(2, published);
        // A second start command on the same service instance must not add queue threads.
        assertEquals(threads, volleyThreads());
        service.destroy();
        // The queue's threads end asynchronously after destroy, so the test polls for up to about
        // 1 s before asserting.
        for (int i = 0; i < 50 && volleyThreads() >= threads; i++) Thread.sleep(20);
        assertTrue(volleyThreads() < threads);
    }

    @Test
    public void changingTheRefreshIntervalReArmsTheAlarmAndStops() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("cur_screen", 1)).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_placeholder);
        ListPreference refresh = (ListPreference) fragment.findPreference("weather_refresh");
        // The change listener is called by hand, as the preference would call it, and the value is
        // stored only if the listener accepts it.
        if (refresh.getOnPreferenceChangeListener().onPreferenceChange(refresh, "900")) refresh.setValue("900");
        WeatherSvc service = runStartedService("com.prilatro.agile.weather.REFRESH");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The new value of 900 s becomes an interval of 900 000 ms.
        assertEquals(900 * 1000L, alarm.interval);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
