/*
 * Binds ListSortData entries to rows of setting_list_item, choosing an icon and label from each
 * entry's name and showing a state marker for entries whose state is true. The name acts as a key
 * into a fixed set of sort options rather than as display text.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.database.ListSortData;

import java.util.List;

public class ListSortLVAdapter extends BaseAdapter {
    private final Context context;
    private final List<ListSortData> listSortDataList;


    public ListSortLVAdapter(Context context, List<ListSortData> listSortDataList) {
        this.context = context;
        this.listSortDataList = listSortDataList;
    }

    @Override
    public int getCount() {
        return listSortDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return listSortDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when the ListView has no recycled row to hand back.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.setting_list_item, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.text_t_v);
        ImageView imageView = convertView.findViewById(R.id.image_i_v);
        ImageView stateIImageView = convertView.findViewById(R.id.state_i_v);

        // The marker is set in both branches since a recycled row may still show it from the entry
        // it held before.
        if (listSortDataList.get(position).getState()) {
            stateIImageView.setVisibility(View.VISIBLE);
        } else {
            stateIImageView.setVisibility(View.GONE);
        }

        // The name is matched against four fixed keys, each giving a drawable and a string
        // resource; for example "power_ascending" gives ic_ascending and the power_ascending
        // label. Any other name sets neither, so a reused row keeps its earlier icon and text, and
        // a null name throws NullPointerException at the switch.
        switch (listSortDataList.get(position).getName()) {
            case "scan_order":
                //默认
                imageView.setImageResource(R.drawable.ic_scan_order);
                textView.setText(R.string.scan_order);
                break;
            case "power_descending":
                //功率降
                imageView.setImageResource(R.drawable.ic_descending);
                textView.setText(R.string.power_descending);
                break;
            case "power_ascending":
                //功率升
                imageView.setImageResource(R.drawable.ic_ascending);
                textView.setText(R.string.power_ascending);
                break;
            case "signal_strength":
                //信号强度
                imageView.setImageResource(R.drawable.ic_signal_strength);
                textView.setText(R.string.signal_strength);
                break;
        }
        return convertView;
    }
}
