package com.prilatro.agile.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents basic information about a place's weather.
 */
public class WeatherInfo {
    public String cityName;
    public Double temperature;
    public String iconCode;
    public String condition;

    private WeatherInfo() {}

    /**
     * Throws JSONException if name, main.temp or weather[0] is missing. Only the first weather
     * entry is read.
     */
    public static WeatherInfo fromJson(final JSONObject data) throws JSONException {
        final WeatherInfo instance = new WeatherInfo();

        instance.cityName = data.getString("name");
        final JSONObject mainResp = data.getJSONObject("main");
        final JSONObject weatherResp = data.getJSONArray("weather").getJSONObject(0);

        // The temperature is read as a string and parsed, so a non-numeric value throws
        // NumberFormatException.
        instance.temperature = Double.parseDouble(mainResp.getString("temp"));
        instance.condition = weatherResp.getString("main");
        instance.iconCode = weatherResp.getString("icon");

        return instance;
    }

    /**
     * Temperature is assumed to be in Kelvin. Mode 0 gives Celsius, mode 1 Fahrenheit and any
     * other mode Kelvin.
     */
    public String formatTemperature(int unit) {
        String formattedTemp;

        switch (unit) {
            case 0: // celcius
                // Example: 293.15 K becomes 20 °C.
                formattedTemp = Long.toString(Math.round(temperature - 273.15f)) + " °C";
                break;
            case 1: // farenheit
                // Example: 293.15 K becomes 68 °F.
                formattedTemp = Long.toString(Math.round((temperature - 273.15f) * 1.8f + 32)) + " °F";
                break;
            default:
                formattedTemp = Long.toString(Math.round(temperature)) + " °K";
        }

        return formattedTemp;
    }
}
