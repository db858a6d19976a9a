/*
 * Binds a list of ScanFilterData entries to rows of the shared setting_list_item layout, showing
 * each entry's filter name and a state marker that is visible only when its state is true. The
 * adapter keeps the list reference it was given, so edits to that list show after the owning view
 * refreshes.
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
import com.alvator.alvator.database.ScanFilterData;

import java.util.List;

public class KeywordLVAdapter extends BaseAdapter {
    private final Context context;
    private final List<ScanFilterData> scanFilterDataList;


    public KeywordLVAdapter(Context context, List<ScanFilterData> scanFilterDataList) {
        this.context = context;
        this.scanFilterDataList = scanFilterDataList;
    }

    @Override
    public int getCount() {
        return scanFilterDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return scanFilterDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // entry itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a new one is inflated only when none is handed back; attachToRoot
        // is false so the ListView adds the row itself.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.setting_list_item, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.text_t_v);
        ImageView imageView = convertView.findViewById(R.id.image_i_v);
        ImageView stateIImageView = convertView.findViewById(R.id.state_i_v);

        textView.setText(R.string.scan_order);
        imageView.setVisibility(View.INVISIBLE);
        textView.setText(scanFilterDataList.get(position).getFilterName());

        // Both branches set visibility because a recycled row may still carry the marker state of
        // the entry it showed before.
        if (scanFilterDataList.get(position).getState()) {
            stateIImageView.setVisibility(View.VISIBLE);
        } else {
            stateIImageView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
