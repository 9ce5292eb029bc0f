/*
 * Shows each AppInfo as a list row with its icon and label. A row view that the list hands back is
 * reused, and a new row is inflated only when none is given.
 */
package com.prilatro.agile.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.agile.R;
import com.prilatro.agile.model.AppInfo;

class AppListAdapter extends ArrayAdapter<AppInfo> {

    AppListAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo app = getItem(position);
        View itemView = convertView;

        if (itemView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_app_list, parent, false);
        }

        ImageView icon = itemView.findViewById(R.id.item_icon);
        TextView label = itemView.findViewById(R.id.item_label);

        // A null item leaves a reused row showing its previous icon and label.
        if (app != null) {
            icon.setImageDrawable(app.getAppIcon(getContext()));
            label.setText(app.label);
        }

        return itemView;
    }
}
