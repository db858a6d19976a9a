/*
 * Inflates a layout and, when an item is given, copies its title, subtitle and image into the
 * views with ids title, subtitle and image.
 */
package com.alvator.alvator.customizeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvator.alvator.R;

public class NewDynLoadView {
    public static View loadLinearLayout(Context context, LinearLayout container, int layoutId, NewBaseScrollerView item) {
        // With attachToParent false, container only supplies layout params, so the caller must add
        // the returned view itself.
        View convertView = LayoutInflater.from(context).inflate(layoutId, container, false);
        // A null item returns the layout unfilled. With an item, the layout must contain all three
        // ids, or findViewById returns null and the setter call throws.
        if (item != null) {
            TextView title = convertView.findViewById(R.id.title);
            TextView subtitle = convertView.findViewById(R.id.subtitle);
            ImageView image = convertView.findViewById(R.id.image);
            title.setText(item.getTitle());
            subtitle.setText(item.getSubtitle());
            image.setImageDrawable(item.getImage());
        }
        return convertView;
    }

}
