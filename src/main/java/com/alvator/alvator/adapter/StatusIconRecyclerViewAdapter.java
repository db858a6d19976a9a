/*
 * Feeds a RecyclerView with one status icon per BleScanStatusIconRecyclerViewItem.
 * onCreateViewHolder inflates a holder wrapping a single image view, onBindViewHolder sets that
 * image from the item's icon resource, and the item count is the list size.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvator.alvator.R;
import com.alvator.alvator.item.BleScanStatusIconRecyclerViewItem;

import java.util.List;

public class StatusIconRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final private Context mContext;
    final private List<BleScanStatusIconRecyclerViewItem> bleScanStatusIconRecyclerViewItemArrayList;

    public StatusIconRecyclerViewAdapter(Context context, List<BleScanStatusIconRecyclerViewItem> list) {
        this.mContext = context;
        this.bleScanStatusIconRecyclerViewItemArrayList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.ble_scan_status_icon_recycler_item, parent, false);
        // All rows share one view type, so every holder is a NormalHolder.
        return new NormalHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes NormalHolder.
        NormalHolder normalHolder = (NormalHolder) holder;
        // If the list is shorter than position at bind time, binding is skipped and the holder
        // keeps the icon it already had.
        if (bleScanStatusIconRecyclerViewItemArrayList.size() > position)
            normalHolder.statusIcon.setImageResource(bleScanStatusIconRecyclerViewItemArrayList.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return bleScanStatusIconRecyclerViewItemArrayList.size();
    }

    /**
     * Finds the image view once when the holder is made, so binding needs no lookup.
     */
    public static class NormalHolder extends RecyclerView.ViewHolder {
        public ImageView statusIcon;

        public NormalHolder(View view) {
            super(view);
            statusIcon = view.findViewById(R.id.ble_scan_status_icon_image_view);
        }
    }
}
