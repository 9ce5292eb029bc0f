/*
 * Renders each AppInfo as a row with its icon and label. The constructor starts the adapter empty,
 * so items must be added through ArrayAdapter's own methods.
 */
package com.prilatro.agile.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.agile.R;
import com.prilatro.agile.model.AppInfo;

// Muestra el icono y el nombre de cada App de la lista
class GestureResultsAdapter extends ArrayAdapter<AppInfo> {
    GestureResultsAdapter(Context context) {
        // Resource id 0 is never used for inflation, because getView inflates its own row layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Obtenemos la informacion de la App para este item
        AppInfo appInfo = getItem(position);
        // A recycled row passed in by the list is reused; a new row is inflated only when none is
        // given.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_app_gestures, parent, false);

        ImageView appIcon = convertView.findViewById(R.id.item_icon);
        TextView appName = convertView.findViewById(R.id.item_label);

        // Configuramos los datos de la aplicacion
        if (appInfo != null) {
            // A null item leaves a recycled row showing its previous icon and label.
            appIcon.setImageDrawable(appInfo.getAppIcon(getContext()));
            appName.setText(appInfo.label);
        }

        return convertView;
    }
}
