/*
 * Shows one app's icon and label in a list row; both views are looked up once at construction, so
 * bind only swaps content when a recycled row is reused for another AppInfo.
 */
package com.prilatro.agile.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.agile.R;
import com.prilatro.agile.model.AppInfo;

public class PackageViewHolder extends RecyclerView.ViewHolder {

    private final TextView labelView;
    private final ImageView iconView;


    public PackageViewHolder(View itemView) {
        super(itemView);
        labelView = itemView.findViewById(R.id.item_label);
        iconView = itemView.findViewById(R.id.item_icon);
    }

    public void bind (AppInfo appInfo) {
        iconView.setImageDrawable(appInfo.getAppIcon(itemView.getContext()));
        labelView.setText(appInfo.label);
    }
}
