/*
 * Gets a location for a caller through its LocationListener, using only the network provider. A
 * cached fix is delivered at once. Otherwise a single update is requested if the provider is on.
 * If it is off, the listener is called right away with null, so listeners must accept a null
 * location.
 */
package com.prilatro.agile.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

public class LocationHelper {
    // Entrega al listener la ultima ubicacion conocida o solicita una nueva
    public static void requestLocation(Context context, LocationListener listener) {
        Log.d("LocationHelper", "Solicitando datos de Ubicacion");

        // Obtenemos una referencia al servicio
        LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Intentamos conseguir una ultima ubicacion conocida antes de solicitar nueva ubicacion
        final Location coords = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (coords != null) {
            Log.d("LocationHelper", "Entregando ultima ubicacion conocida.");
            listener.onLocationChanged(coords);
        } else {
            // Solo si el proveedor de red esta activo, pedimos una nueva ubicacion
            if (locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Log.d("LocationHelper", "Solicitando nuevos datos de ubicacion.");
                // A null Looper means the callback runs on the calling thread's looper, so this
                // must be called from a thread that has one, such as the main thread.
                locMan.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
            } else {
                // Entregamos null si el proveedor de red no esta activo
                Log.d("LocationHelper", "No hay datos de ubicacion disponibles.");
                listener.onLocationChanged((Location) null);
            }
        }
    }
}
