/*
 * Weather card showing the city, condition, temperature and icon from the data held by
 * WeatherLocalService. Once PermissionFragment finds its permissions present, the card starts
 * WeatherSvc. The views refresh whenever a local ACTION_WEATHER_DATA broadcast arrives while the
 * fragment is started. A long press flashes the card and asks the service for a forced update. The
 * temperature unit is reread from shared preferences on each resume.
 */
package com.prilatro.agile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.agile.R;
import com.prilatro.agile.permissions.PermissionsConfig.PermissionRegistry;
import com.prilatro.agile.helpers.AnimationHelper;
import com.prilatro.agile.intentservices.WeatherSvc;
import com.prilatro.agile.model.WeatherInfo;
import com.prilatro.agile.service.WeatherLocalService;

public class MainWeatherFragment extends PermissionFragment {

    private BroadcastReceiver weatherReceiver;
    private ImageView iconView;
    private TextView descView, tempView, locationView;
    private int unit;


    public MainWeatherFragment() {
        // The receiver is built once per fragment instance, so the same object can be registered
        // in onStart and unregistered in onStop.
        weatherReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("MainWeatherFragment", "Señal recibida. Actualizando Widget");
                // The views are filled only from this receiver, so the card keeps its layout
                // contents until the first broadcast after onStart.
                updateWeatherViews();
            }
        };
    }

    private void initLongClick(View v) {
        View weatherLayout = v.findViewById(R.id.main_weather);
        weatherLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AnimationHelper.animateBackgroundColor(view, ContextCompat.getColor(getActivity(), R.color.lightGray), ContextCompat.getColor(getActivity(), android.R.color.transparent), 300);
                forceWeatherUpdate();

                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    private void loadUnitPreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The unit is stored as a string preference and parsed to int, with "0" used when the key
        // is missing. A non-numeric value would throw NumberFormatException.
        unit = Integer.valueOf(prefs.getString("weather_unit", String.valueOf(0)));
    }

    private void updateWeatherViews() {
        WeatherLocalService service = WeatherLocalService.getInstance();
        WeatherInfo data = service.getWeatherData();
        // When the service holds no data yet, the views are left unchanged.
        if (data != null) {
            locationView.setText(data.cityName);
            descView.setText(data.condition);
            // Uses the unit from the last onResume; before the first resume the field is still 0.
            tempView.setText(data.formatTemperature(unit));
            // The icon is found by name, so iconCode 3 resolves drawable w_3. getIdentifier
            // returns 0 when no such drawable exists.
            int iconRes = getResources().getIdentifier("w_"+ data.iconCode, "drawable", getActivity().getPackageName());
            iconView.setImageDrawable(ContextCompat.getDrawable(getActivity(), iconRes));
        }
    }

    private void startWeatherService() {
        final Intent serviceIntent = new Intent(getActivity().getApplicationContext(), WeatherSvc.class);
        // The action tells WeatherSvc which request this is: START when permissions are present,
        // FORCE from a long press.
        serviceIntent.setAction("com.prilatro.agile.weather.START");
        getActivity().startService(serviceIntent);
    }

    private void forceWeatherUpdate() {
        Intent serviceIntent = new Intent(getActivity().getApplicationContext(), WeatherSvc.class);
        serviceIntent.setAction("com.prilatro.agile.weather.FORCE");
        getActivity().startService(serviceIntent);
    }

    @Override
    protected String[] getRequiredPermissions() {
        // The permission list comes from PermissionRegistry, keyed by this class.
        return PermissionRegistry.getPermissionsFor(MainWeatherFragment.class);
    }

    @Override
    protected void onPermissionsGranted() {
        // The base class calls this on every start where all permissions are held, and again after
        // a grant. This means the service gets a START on each start.
        startWeatherService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_main_weather, container, false);

        locationView = fragmentView.findViewById(R.id.main_location);
        tempView = fragmentView.findViewById(R.id.main_temp);
        descView = fragmentView.findViewById(R.id.main_wdesc);
        iconView = fragmentView.findViewById(R.id.main_wicon);

        initLongClick(fragmentView);

        return fragmentView;
    }

    @Override
    public void onStart() {
        // Registered on each start, before the start asks the service for data; onStop unregisters.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(weatherReceiver, new IntentFilter("ACTION_WEATHER_DATA"));
        super.onStart();
    }

    @Override
    public void onResume() {
        // The unit is reloaded on each resume, so a unit changed in settings applies on return.
        loadUnitPreference();
        super.onResume();
    }

    @Override
    public void onStop() {
        // This pairs with the registration in onStart, so broadcasts are not handled while the
        // fragment is stopped.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(weatherReceiver);
        super.onStop();
    }
}
