/*
 * Shows one app's icon in a list row: the image view is looked up once when the holder is built,
 * and each bind replaces its drawable.
 */
package com.prilatro.agile.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prilatro.agile.R;
import com.prilatro.agile.model.AppInfo;

public class IconViewHolder extends RecyclerView.ViewHolder {

    private final ImageView iconView;

    public IconViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.item_icon);
    }

    public void bind (AppInfo appInfo) {
        iconView.setImageDrawable(appInfo.getAppIcon(itemView.getContext()));
    }
}
