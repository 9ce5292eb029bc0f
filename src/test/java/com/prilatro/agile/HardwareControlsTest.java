/*
 * Robolectric tests that drive the home screen's hardware-control buttons and check the icons,
 * device settings, toasts and activities that each tap leads to. setUp grants every registered
 * permission, declares a camera flash and sets the screen brightness to 100 before any activity is
 * built. Each test then calls open(), which builds the home activity through Home.open and keeps
 * the view of the fragment tagged "main_hw". The icon and tap helpers read from and click inside
 * that view. The RefusedCamera and FailingPreview shadows replace Camera only in the tests that
 * name them through @Config.
 */
package com.prilatro.agile;

import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;

import com.prilatro.agile.activities.MainActivity;
import com.prilatro.agile.activities.OptionsActivity;
import com.prilatro.agile.fragments.MainHwControlsFragment;
import com.prilatro.agile.permissions.PermissionsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HardwareControlsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by open(), so icon and tap throw NullPointerException in a test that has not called
     * open() first.
     */
    private ActivityController<MainActivity> controller;
    private View controls;

    /** A device whose camera service refuses the camera. */
    @Implements(Camera.class)
    public static class RefusedCamera {
        @Implementation
        protected static Camera open() {
            // Thrown where the real call would hand back a camera; the test that uses this shadow
            // expects the error toast and an unchanged flash-off icon.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** A camera that opens but whose preview fails, as on a device where the torch is busy. */
    @Implements(Camera.class)
    public static class FailingPreview extends ShadowCamera {
        /**
         * Static so the test can reach the shadow instance after the fragment used it; each
         * startPreview call overwrites it with the newest instance.
         */
        static FailingPreview last;

        @Implementation
        protected void startPreview() {
            // Stored before the throw, so the instance is still recorded even though the preview
            // fails.
            last = this;
            throw new RuntimeException("startPreview failed");
        }
    }

    @Before
    public void setUp() {
        // With every permission granted, the forbidden overlay is absent, which the Wi-Fi test
        // asserts; the overlay test denies them again itself.
        shadowOf(app).grantPermissions(PermissionsConfig.PermissionRegistry.getAllPermissions());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // A starting level of 100 shows the medium icon, and the brightness test counts its cycle
        // from this value.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
    }

    private void open() {
        controller = Home.open();
        // Looks the fragment up by its tag; getView returns that fragment's root, which holds
        // every button the helpers use.
        controls = controller.get().getFragmentManager().findFragmentByTag("main_hw").getView();
    }

    private int icon(int button) {
        // getCreatedFromResId gives the drawable resource the image was built from, so icons can
        // be compared with R.drawable ids; the view must be an ImageButton or the cast fails.
        return shadowOf(((ImageButton) controls.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    private Intent tap(int button) {
        controls.findViewById(button).performClick();
        // Each call removes one intent from the shadow's queue of started activities and returns
        // null when nothing was started, as the unresolved data-usage tap expects.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private void allowWriteSettings(boolean allowed) {
        // Sets the WRITE_SETTINGS app-op for this process's uid and package; MODE_ERRORED makes
        // the brightness button open the permission screen, MODE_ALLOWED lets it change the level.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void togglesWifiAndBluetoothEachWayAndOpensOptions() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off and Bluetooth on, so the first tap on each button must flip it the
        // opposite way.
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().enable();
        open();
        assertNull(controls.findViewById(R.id.overlay_forbidden));
        assertEquals(R.drawable.ic_signal_wifi_off, icon(R.id.btn_hw_toggle_wifi));
        tap(R.id.btn_hw_toggle_wifi);
        assertEquals(true, wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_network_wifi, icon(R.id.btn_hw_toggle_wifi));
        tap(R.id.btn_hw_toggle_wifi);
        assertEquals(false, wifi.isWifiEnabled());

        assertEquals(R.drawable.ic_bluetooth, icon(R.id.btn_hw_toggle_bt));
        tap(R.id.btn_hw_toggle_bt);
        assertEquals(false, BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.ic_bluetooth_disabled, icon(R.id.btn_hw_toggle_bt));
        tap(R.id.btn_hw_toggle_bt);
        assertEquals(true, BluetoothAdapter.getDefaultAdapter().isEnabled());

        assertEquals(OptionsActivity.class.getName(), tap(R.id.btn_hw_toggle_settings).getComponent().getClassName());
    }

    @Test
    public void mobileDataFallsBackToTheDataUsageScreen() {
        open();
        // Mobile data is never toggled directly: the tap starts the system data-usage screen and
        // shows the workaround toast.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", tap(R.id.btn_hw_toggle_data).getComponent().getClassName());
        assertEquals(app.getString(R.string.hw_data_wa), ShadowToast.getTextOfLatestToast());

        // A device without that settings screen still gets the toast.
        shadowOf(app).checkActivities(true);
        // Clears the earlier toast so the assertion below can only pass on a toast shown by this
        // second tap.
        ShadowToast.reset();
        assertNull(tap(R.id.btn_hw_toggle_data));
        assertEquals(app.getString(R.string.hw_data_wa), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceWithoutBluetoothShowsItOff() {
        // The shadow then has no default adapter, and the Bluetooth icon must stay disabled both
        // before and after a tap.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        open();
        assertEquals(R.drawable.ic_bluetooth_disabled, icon(R.id.btn_hw_toggle_bt));
        tap(R.id.btn_hw_toggle_bt);
        assertEquals(R.drawable.ic_bluetooth_disabled, icon(R.id.btn_hw_toggle_bt));
    }

    @Test
    public void addedToAContainerItInflatesItsOwnView() {
        open();
        MainHwControlsFragment added = new MainHwControlsFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the very next line.
        controller.get().getFragmentManager().beginTransaction().add(R.id.fragment_container, added).commitNow();
        assertNotNull(added.getView().findViewById(R.id.btn_hw_toggle_wifi));
    }

    @Test
    public void brightnessCyclesWithTheRightAndAsksForItWithout() throws Exception {
        allowWriteSettings(false);
        open();
        assertEquals(R.drawable.ic_brightness_medium, icon(R.id.btn_hw_toggle_screen));
        // Without the write right, the tap opens the manage-write-settings screen and toasts an
        // explanation instead of changing the level.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, tap(R.id.btn_hw_toggle_screen).getAction());
        assertEquals(app.getString(R.string.hw_brightness_permission), ShadowToast.getTextOfLatestToast());

        allowWriteSettings(true);
        // Parallel arrays: tap i must leave levels[i] and icons[i]; from 100 the cycle goes 255
        // (high), 85 (low), 170 (medium).
        int[] levels = {255, 85, 170};
        int[] icons = {R.drawable.ic_brightness_high, R.drawable.ic_brightness_low, R.drawable.ic_brightness_medium};
        for (int i = 0; i < levels.length; i++) {
            tap(R.id.btn_hw_toggle_screen);
            assertEquals(levels[i], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(icons[i], icon(R.id.btn_hw_toggle_screen));
        }
    }

    @Test
    public void flashlightTogglesAndGoesOffOnPause() {
        open();
        tap(R.id.btn_hw_toggle_flashlight);
        assertEquals(R.drawable.ic_flash_on, icon(R.id.btn_hw_toggle_flashlight));
        tap(R.id.btn_hw_toggle_flashlight);
        assertEquals(R.drawable.ic_flash_off, icon(R.id.btn_hw_toggle_flashlight));
        // The third tap turns the torch on again, so the pause that follows must be what turns it
        // off.
        tap(R.id.btn_hw_toggle_flashlight);
        controller.pause().resume();
        assertEquals(R.drawable.ic_flash_off, icon(R.id.btn_hw_toggle_flashlight));
    }

    @Test
    @Config(shadows = RefusedCamera.class)
    public void flashlightErrorIsToldAndChangesNothing() {
        open();
        tap(R.id.btn_hw_toggle_flashlight);
        assertEquals(app.getString(R.string.hw_flashlight_err), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_flash_off, icon(R.id.btn_hw_toggle_flashlight));
    }

    @Test
    @Config(shadows = FailingPreview.class)
    public void aFailedTorchReleasesTheCamera() {
        open();
        tap(R.id.btn_hw_toggle_flashlight);
        // last is only set once startPreview has run, so this line also proves the fragment
        // reached the preview before releasing the camera.
        assertTrue(FailingPreview.last.isReleased());
    }

    @Test
    public void missingPermissionsShowTheForbiddenOverlayWhoseDialogAsksForThem() {
        // Denying every permission makes the fragment show the forbidden overlay over its buttons.
        shadowOf(app).denyPermissions(PermissionsConfig.PermissionRegistry.getAllPermissions());
        open();
        controls.findViewById(R.id.overlay_forbidden).performClick();
        // Runs the posted work so the dialog opened by the overlay click exists before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button must lead to an activity started for a result; only that such a
        // start happened is checked.
        assertNotNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }
}
