/*
 * Inflates a layout for a LinearLayout parent and, when given an item, fills its title, subtitle
 * and image views from that item.
 */
package com.alvator.alvator.otherview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvator.alvator.R;

public class NewDynLoadView {
    //父布局为LinearLayout
    public static View loadLinearLayout(Context mContext, LinearLayout parent, int layoutId, NewBaseScrollerView item) {

        //填充布局
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The parent only supplies layout parameters; the view is not attached, so the caller must
        // add it.
        View layout = inflater.inflate(layoutId, parent, false);

        if (null != item) {
            //将数据和控件绑定
            TextView title = layout.findViewById(R.id.title);
            TextView subtitle = layout.findViewById(R.id.subtitle);
            ImageView image = layout.findViewById(R.id.image);

            title.setText(item.getTitle());
            subtitle.setText(item.getSubtitle());
            image.setImageDrawable(item.getImage());
        }
        return layout;
    }
}
