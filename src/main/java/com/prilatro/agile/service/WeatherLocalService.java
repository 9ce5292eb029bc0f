/*
 * Holds the latest weather and announces it through a local broadcast; publishWeather stores the
 * data before sending, so receivers of the broadcast, which carries no extras, read it back with
 * getWeatherData.
 */
package com.prilatro.agile.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.prilatro.agile.model.WeatherInfo;

public class WeatherLocalService {
    private static final WeatherLocalService instance = new WeatherLocalService();

    private WeatherInfo weatherData;

    private WeatherLocalService() {
    }

    public static WeatherLocalService getInstance() {
        return instance;
    }

    public void publishWeather(Context context, WeatherInfo weather) {
        weatherData = weather;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_WEATHER_DATA"));
        Log.d("WeatherLocalService", "Emitiendo señal");
    }

    /**
     * Null until the first publish.
     */
    public WeatherInfo getWeatherData() {
        return weatherData;
    }
}
