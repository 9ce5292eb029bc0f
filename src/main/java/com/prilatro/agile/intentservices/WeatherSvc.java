package com.prilatro.agile.intentservices;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prilatro.agile.helpers.JsonFiles;
import com.prilatro.agile.helpers.LocationHelper;
import com.prilatro.agile.model.WeatherInfo;
import com.prilatro.agile.service.WeatherLocalService;
import com.prilatro.agile.touch.JsonCallback;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherSvc extends Service {

    /** One request queue for all fetches of this service, stopped when the service is destroyed. */
    private RequestQueue queue;

    /**
     * <p>Sistema de gestión de clima Android.
     * El servicio recibe instrucciones para obtener el estado del clima basado
     * en las coordenadas de ubicación del dispositivo.</p>
     *
     * <p>El servicio puede recibir 4 estados:
     * <b>START: </b>Agenda una alarma para punteros futuros y realiza una carga inicial.
     * <b>FORCE: </b>Solicita coordenadas y fuerza la carga de datos remotos.
     * <b>RETRIEVE: </b>Llamado por el punteo de la alarma, solicita coordenadas y,
     *   si hay datos locales válidos los presenta localmente, de otro modo deberá
     *   solicitar datos remotos.
     * <b>REFRESH: </b>Reinicia la alarma para nuevos punteros y detiene el servicio.

     * <p>Los datos obtenidos se publican mediante WeatherLocalService, que emite
     * una señal local.</p>
     */


    /**
     * <p>Construye la intent que la alarma envía al servicio con la acción RETRIEVE.</p>
     * */
    private PendingIntent buildAlarmIntent() {
        Intent intent = new Intent(getBaseContext(), WeatherSvc.class);
        intent.setAction("com.prilatro.agile.weather.RETRIEVE");
        // Request code 2000 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so
        // rescheduling replaces the previous alarm instead of adding one.
        return PendingIntent.getService(this, 2000,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }


    /**
     * <p>Entrega los datos locales del clima si siguen vigentes según el tiempo de
     * refresco. No toma en cuenta las coordenadas de ubicación en la vigencia.</p>
     *
     * <p>De otro modo obtiene datos en la red.</p>
     */
    private void fetchWeather(Location oldLocation, final JsonCallback callback) {
        // Converted to seconds to compare with the "dt" field and the refresh interval, which are
        // both in seconds.
        final long now = Calendar.getInstance().getTimeInMillis() / 1000;

        try {
            int lifetime = getRefreshInterval();
            JSONObject jsonObject = new JSONObject(readCachedWeather());

            long dataDate = jsonObject.getLong("dt");
            Log.d("WeatherService", "Fecha de datos: " + Long.toString(dataDate));
            Log.d("WeatherService", "Fecha actual: " + Long.toString(now));

            // Cache counts as stale once its age passes the refresh interval, e.g. dt 1000, now
            // 4700, interval 3600 gives 3700 > 3600, so fresh data is fetched.
            if (now - dataDate > lifetime) {
                Log.w("WeatherService", "Datos locales desactualizados.");
                // Thrown only to reach the catch below, which also covers a missing cache file,
                // bad JSON and an unset interval, all falling back to a remote fetch.
                throw new Exception("OBSOLETE_WEATHER_DATA");
            } else {
                Log.d("WeatherService", "Se entregan datos locales.");
                callback.onResponse(jsonObject);
            }
        } catch (Exception e) {
            fetchRemoteWeather(oldLocation, callback);
        }
    }

    private void cacheWeather(String cachedData){

        try {
            JsonFiles.writeFile(getCacheDir().toString() + "/weather_cached_data.json", cachedData);
        } catch (IOException e) {
            Log.e("WeatherService", "Error intentando almacenar datos locales del clima");
        }
    }

    private void publishWeather(JSONObject jsonObject){

        try {
            WeatherLocalService.getInstance().publishWeather(this, WeatherInfo.fromJson(jsonObject));
        } catch (JSONException e) {
            Log.e("WeatherService", "Error en respuesta JSON");
        }
    }

    /**
     * <p>Habilita las actualizaciones de ubicación para obtener datos del clima.</p>
     *
     * Si forceRemote es verdadero se ignoran los datos locales.
     */
    private void startLocationUpdates(final boolean forceRemote){
        final JsonCallback callback = new JsonCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                publishWeather(jsonObject);
                // The service stops only after a successful publish; on failure it keeps running.
                stopSelf();
            }

            @Override
            public void onFailure() {
                Log.e("WeatherService", "Error en proceso");
            }
        };

        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d("WeatherService", "Ubicacion obtenida");
                // Every location update triggers a fetch, so several updates can start several
                // fetches before stopSelf takes effect.
                if (location != null) {
                    if (forceRemote) {
                        Log.w("WeatherService", "Forzando carga de datos remotos");
                        fetchRemoteWeather(location, callback);
                    } else {
                        fetchWeather(location, callback);
                    }
                }

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        try {
            LocationHelper.requestLocation(this, locationListener);
        } catch (SecurityException e) {
            Log.w("WeatherService", "No hay permisos de ubicacion. El servicio no puede continuar.");
        }
    }

    private void requestWeather(){
        startLocationUpdates(false);
    }

    private void fetchRemoteWeather(final Location location, final JsonCallback callback) {

        Log.d("WeatherService", "Procediendo a solicitar datos remotos.");

        // The weather_url setting points the requests at another server; the default is the real one.
        String url = String.format("%s/data/2.5/weather?appid=%s&lat=%s&lon=%s",
                PreferenceManager.getDefaultSharedPreferences(this).getString("weather_url", "https://api.openweathermap.org"),
                "YOUR_OPENWEATHERMAP_APP_ID",
                Double.toString(location.getLatitude()),
                Double.toString(location.getLongitude()));

        // Instantiate the RequestQueue on the first fetch
        if (queue == null) queue = Volley.newRequestQueue(this);

        // Request a string response
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response is cached before parsing, so an unparseable body is still
                // written and then fails the next cache read.
                cacheWeather(response);

                try {
                    Log.d("WeatherService", "Se entregan datos remotos.");
                    callback.onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    Log.e("WeatherService", "Error parseando datos remotos de JSON");
                    callback.onFailure();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("WeatherService", "Error de conexion con servicio");
                callback.onFailure();
            }
        });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // A null intent, as on a sticky restart, throws here and is swallowed by the catch
            // below.
            String action = intent.getAction();

            if (action != null) {
                Log.d("WeatherService", "Servicio invocado. Accion: " + action);
                switch (action) {
                    case "com.prilatro.agile.weather.FORCE":
                        startLocationUpdates(true);
                        break;
                    case "com.prilatro.agile.weather.RETRIEVE":
                        requestWeather();
                        break;
                    case "com.prilatro.agile.weather.REFRESH":
                        // REFRESH only re-arms the alarm; it loads no weather itself.
                        scheduleAlarm();
                        //se detiene el servicio para liberar recursos
                        stopSelf();
                        break;
                    case "com.prilatro.agile.weather.START":
                        scheduleAlarm();
                        requestWeather();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("WeatherService","onStartCommand: " + e.getClass().getSimpleName());
        }

        // The superclass default return value decides how the system restarts the service.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * <p>Programa una alarma desde el servicio para enviar a puntero al mismo servicio.
     * El puntero le indica que debe revisar las coordenadas y solicitar/recuperar datos
     * del clima.</p>
     *
     * <p>El puntero sólo se programa si el tiempo de refrescamiento ha sido definido en
     * las preferencias, de otro modo no se instancia una alarma.</p>
     */
    private void scheduleAlarm() {

        try {
            // Seconds to milliseconds; an unset or invalid interval throws first, so no alarm is
            // scheduled.
            long timer = getRefreshInterval() * 1000;

            // Se agenda la alarma repetitiva
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (alarmManager != null) {
                // RTC does not wake the device, and the first firing is due immediately.
                alarmManager.setInexactRepeating(AlarmManager.RTC,
                        System.currentTimeMillis(),
                        timer,
                        buildAlarmIntent());
            }
            Log.d("WeatherService", "Alarma creada");
        } catch (Exception e) {

            Log.e("WeatherService","No existe tiempo de refrescamiento definido");
        }

    }

    /**
     * Recupera el tiempo de refresco (en segundos) desde las preferencias.
     */
    private int getRefreshInterval() throws Exception{
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference gives null and Integer.valueOf throws NumberFormatException, which
        // callers treat the same as a zero or negative interval.
        int lifetime = Integer.valueOf(sharedPref.getString("weather_refresh", null));

        if (lifetime <= 0) {
            throw new Exception("NO_REFRESH_PREFERENCE");
        } else {
            Log.d("WeatherService","Lifetime: " + lifetime + " s");
        }
        return lifetime;
    }

    private String readCachedWeather() throws Exception {
        // Check for local weather data
        final String cachedWeather = getCacheDir().toString() + "/weather_cached_data.json";

        try {
            return JsonFiles.readFile(cachedWeather).toString();
        } catch (IOException e) {
            //en caso de error eliminar los datos locales
            Log.w("WeatherService", "Error parseando datos locales de JSON");

            File weatherData = new File(cachedWeather);
            // An unreadable cache is removed so later reads do not keep failing on it.
            weatherData.delete();

            throw new Exception("NO_LOCAL_WDATA");

        }
    }
}
