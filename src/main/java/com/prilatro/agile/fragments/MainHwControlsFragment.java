/*
 * Binds six buttons to hardware toggles and keeps one cached flag per control that decides which
 * icon each button shows. refreshAll reads the real Wi-Fi, Bluetooth, data and brightness states
 * when the view is created and on every resume. Each click handler changes the hardware, updates
 * its cached flag and redraws only its own icon. Mobile data is switched by reflection, with the
 * data usage screen as the fallback. The torch holds an open Camera that is released on pause.
 */
package com.prilatro.agile.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.prilatro.agile.R;
import com.prilatro.agile.activities.OptionsActivity;
import com.prilatro.agile.permissions.PermissionsConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Provides a compilation of immediate hardware controls.
 */
public class MainHwControlsFragment extends PermissionFragment {
    /**
     * Assigned in bindViews; every update*Icon method draws on these, so bindViews must run before
     * any refresh.
     */
    private ImageButton settingsButton;
    private ImageButton wifiButton;
    private ImageButton bluetoothButton;
    private ImageButton dataButton;
    private ImageButton screenButton;
    private ImageButton flashButton;
    /**
     * Cached states. Most toggles invert these rather than read the hardware back, so they can
     * drift until the next refreshAll.
     */
    private boolean wifiEnabled;
    private boolean bluetoothEnabled;
    private boolean dataEnabled;
    private boolean flashOn;
    /**
     * Brightness band: 0 for raw values up to 85, 1 for up to 170, 2 above that.
     */
    private int brightnessLevel;
    /**
     * Non-null only while the torch is lit.
     */
    private Camera camera;

    /**
     * Also switches brightness to manual mode, so automatic brightness does not replace the
     * written value.
     */
    private void setScreenBrightness(int brightness) {
        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    private void bindViews(View layout) {
        settingsButton = layout.findViewById(R.id.btn_hw_toggle_settings);
        wifiButton = layout.findViewById(R.id.btn_hw_toggle_wifi);
        bluetoothButton = layout.findViewById(R.id.btn_hw_toggle_bt);
        dataButton = layout.findViewById(R.id.btn_hw_toggle_data);
        screenButton = layout.findViewById(R.id.btn_hw_toggle_screen);
        flashButton = layout.findViewById(R.id.btn_hw_toggle_flashlight);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWifi();
            }
        });

        bluetoothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBluetooth();
            }
        });

        dataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMobileData();
            }
        });

        screenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleBrightness();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlashlight();
            }
        });
    }

    /**
     * Reads the manager's private mService field and calls its setMobileDataEnabled(boolean)
     * method. Any lookup or call failure is thrown to toggleMobileData, which then opens the data
     * usage settings.
     */
    private void setMobileDataEnabled(boolean enabled) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        final ConnectivityManager conman = (ConnectivityManager) this.getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Resolves the manager's runtime class, because getDeclaredField only searches the class
        // it is called on.
        final Class conmanClass = Class.forName(conman.getClass().getName());
        final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
        iConnectivityManagerField.setAccessible(true);
        final Object iConnectivityManager = iConnectivityManagerField.get(conman);
        final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
        // The method is looked up on the runtime class of the object held in mService.
        final Method setMobileDataMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
        setMobileDataMethod.setAccessible(true);
        setMobileDataMethod.invoke(iConnectivityManager, enabled);
    }

    /**
     * Turning the torch on opens the camera, sets torch mode, starts the preview and keeps the
     * Camera in the field. Turning it off stops the preview and releases the camera.
     */
    private void setFlashlight(boolean enabled) {
        if (enabled) {
            camera = Camera.open();
            try {
                final Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                camera.startPreview();
            } catch (RuntimeException e) {
                // A camera that opened but can't light is released, so later opens still work.
                camera.release();
                camera = null;
                throw e;
            }
        } else {
            // When no camera is held, turning off does nothing.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Reads every hardware state and then refreshes every button icon.
     */
    private void refreshAll() {
        // Wi-Fi, Bluetooth, data and brightness are read back from the system. The flashlight icon
        // is only redrawn from flashOn, which is never read from hardware.
        refreshWifi();
        refreshBluetooth();
        refreshData();
        refreshBrightness();
        updateFlashlightIcon();
    }

    /**
     * Updates the Wi-Fi icon from wifiEnabled.
     */
    private void updateWifiIcon() {
        int imgResid = wifiEnabled ? R.drawable.ic_network_wifi : R.drawable.ic_signal_wifi_off;
        wifiButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), imgResid));
    }

    /**
     * Updates the Bluetooth icon.
     */
    private void updateBluetoothIcon() {
        int imgResid = bluetoothEnabled ? R.drawable.ic_bluetooth : R.drawable.ic_bluetooth_disabled;
        bluetoothButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), imgResid));
    }

    /**
     * Updates the data icon. From Lollipop on, a neutral settings icon is shown, since the toggle
     * cannot be applied there.
     */
    private void updateDataIcon() {
        // Below Lollipop the icon follows dataEnabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int imgResid = dataEnabled ? R.drawable.ic_network_cell : R.drawable.ic_signal_cellular_null;
            dataButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), imgResid));
        } else {
            dataButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_perm_data_setting));
        }
    }

    /**
     * Shows the icon for brightness level 0–2. Other values leave the icon unchanged.
     */
    private void updateBrightnessIcon() {
        switch (brightnessLevel) {
            case 0: screenButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_brightness_low)); break;
            case 1: screenButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_brightness_medium)); break;
            case 2: screenButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_brightness_high)); break;
        }
    }

    /**
     * Updates the flashlight icon.
     */
    private void updateFlashlightIcon() {
        int imgResid = flashOn ? R.drawable.ic_flash_on : R.drawable.ic_flash_off;
        flashButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), imgResid));
    }

    private void refreshWifi() {
        WifiManager wmgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager counts as Wi-Fi off.
        wifiEnabled = wmgr != null && wmgr.isWifiEnabled();
        updateWifiIcon();
    }

    private void refreshBluetooth() {
        // getDefaultAdapter returns null on devices without Bluetooth, which count as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothEnabled = adapter != null && adapter.isEnabled();
        updateBluetoothIcon();
    }

    private void refreshData() {
        TelephonyManager tmgr = (TelephonyManager) this.getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Data counts as on only in the DATA_CONNECTED state, so connecting or suspended show as
        // off.
        dataEnabled = tmgr != null && tmgr.getDataState() == TelephonyManager.DATA_CONNECTED;
        updateDataIcon();
    }

    private void refreshBrightness() {
        try {
            // The value is on a 0–255 scale and is split into thirds. For example, 85 gives level
            // 0, 86 gives level 1 and 200 gives level 2.
            int brightness = Settings.System.getInt(this.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            if (brightness <= 85) {
                brightnessLevel = 0;
            } else if (brightness <= 170) {
                brightnessLevel = 1;
            } else {
                brightnessLevel = 2;
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is shown as the lowest band.
            brightnessLevel = 0;
        }
        updateBrightnessIcon();
    }

    /* widget actions */

    private void openSettings() {
        // Opens OptionsActivity on top of the current screen.
        Intent startSettings = new Intent(getActivity(), OptionsActivity.class);
        startActivity(startSettings);
    }

    private void toggleWifi() {
        final WifiManager wmgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The local state flips only when setWifiEnabled accepts the change.
        if (wmgr != null && wmgr.setWifiEnabled(!wifiEnabled)) {
            wifiEnabled = !wifiEnabled;
        }
        // Runs even when the change is refused, so the icon shows the unchanged state.
        updateWifiIcon();
    }

    private void toggleBluetooth() {
        // Without Bluetooth there is nothing to switch.
        if (BluetoothAdapter.getDefaultAdapter() == null) return;
        // The choice comes from the cached flag, and the flag is inverted right away rather than
        // read back from the adapter.
        if (!bluetoothEnabled) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            BluetoothAdapter.getDefaultAdapter().disable();
        }
        bluetoothEnabled = !bluetoothEnabled;
        updateBluetoothIcon();
    }

    private void cycleBrightness() {
        // From Android M on, writing system settings needs the user's explicit permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getContext())) {
                // Returns without changing the level, so the next tap checks the permission again.
                Toast.makeText(this.getActivity(), getString(R.string.hw_brightness_permission), Toast.LENGTH_LONG).show();
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS));
                return;
            }
        }

        // Cycle between phone brightness settings
        switch (brightnessLevel) {
            case 0: { // 33.3% to 66.6% brightness
                setScreenBrightness(170);
                brightnessLevel = 1;
                break;
            }
            case 1: { // 66.6% to 100% brightness
                setScreenBrightness(255);
                brightnessLevel = 2;
                break;
            }
            case 2: { // 100% to 33.3% brightness
                setScreenBrightness(85);
                brightnessLevel = 0;
                break;
            }
        }
        updateBrightnessIcon();
    }

    private void toggleMobileData() {
        try {
            // The flag flips only if the reflective call returned without throwing. Any exception
            // leaves it unchanged and opens the settings screen instead.
            setMobileDataEnabled(!dataEnabled);
            dataEnabled = !dataEnabled;
            updateDataIcon();
        } catch (Exception e) {
            openDataUsageSettings();
        }
    }

    private void toggleFlashlight() {
        PackageManager pkgmgr = this.getActivity().getPackageManager();
        // Without a flash the state is unchanged and only the icon is redrawn.
        if (pkgmgr.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            try {
                // The flag is inverted only after setFlashlight returns. If it throws, the flag
                // stays, and on the way on setFlashlight has already released the camera.
                setFlashlight(!flashOn);
                flashOn = !flashOn;
            } catch (RuntimeException e) {
                Toast.makeText(this.getActivity(), getString(R.string.hw_flashlight_err), Toast.LENGTH_LONG).show();
            }
        }
        updateFlashlightIcon();
    }

    private void openDataUsageSettings() {
        Intent startDataSettings = new Intent();
        // Targets an explicit settings activity by component name. Where it does not exist, only
        // the toast is shown.
        startDataSettings.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));

        // The toast is built before the launch attempt and shown after it, whether or not the
        // activity started.
        Toast warning = Toast.makeText(this.getActivity(), getString(R.string.hw_data_wa), Toast.LENGTH_LONG);
        try {
            startActivity(startDataSettings);
        } catch (ActivityNotFoundException e) {
            // The toast below still says where to change it.
        }
        warning.show();
    }

    /* fragment lifecycle */

    @Override
    protected String[] getRequiredPermissions() {
        // For this class the registry yields the Wi-Fi change, Bluetooth, Bluetooth admin and
        // camera permissions.
        return PermissionsConfig.PermissionRegistry.getPermissionsFor(MainHwControlsFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here: the fragment manager adds the returned view to the container.
        View retView = inflater.inflate(R.layout.fragment_main_hw_ctrls, container, false);
        // bindViews must come first, because refreshAll sets icons on the bound buttons.
        bindViews(retView);
        refreshAll();
        return retView;
    }

    @Override
    public void onPause() {
        // flashlight must be toggled off on pause
        if (flashOn) {
            // Releases the camera and clears the flag, so the onResume refresh shows the torch as
            // off.
            setFlashlight(false);
            flashOn = false;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-reads states that may have changed outside this screen while it was paused.
        refreshAll();
        super.onResume();
    }
}
