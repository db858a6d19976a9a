/*
 * Binds per-cell voltage entries to a RecyclerView; each item supplies a label, a value text and a
 * background resource, shown in a cells_voltage_item row held by NormalHolder.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvator.alvator.R;
import com.alvator.alvator.item.CellsVoltageViewItem;

import java.util.List;

public class CellsVoltageRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;

    private final List<CellsVoltageViewItem> cellsVoltageViewItemArrayList;

    public CellsVoltageRecyclerViewAdapter(Context context, List<CellsVoltageViewItem> dataList) {
        mContext = context;
        // The list is held by reference, and getItemCount reads its current size.
        cellsVoltageViewItemArrayList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.cells_voltage_item, parent, false);
        return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalHolder h = (NormalHolder) holder;
        // Skips binding when the list has become shorter than the position being bound.
        if (cellsVoltageViewItemArrayList.size() > position) {
            h.sortTV.setText(cellsVoltageViewItemArrayList.get(position).getSort());
            h.valueTV.setText(cellsVoltageViewItemArrayList.get(position).getValue());
            // getBackground supplies a drawable resource id for the whole cell.
            h.cellsLL.setBackgroundResource(cellsVoltageViewItemArrayList.get(position).getBackground());
        }
    }

    @Override
    public int getItemCount() {
        return cellsVoltageViewItemArrayList.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    public static class NormalHolder extends RecyclerView.ViewHolder {
        public TextView sortTV, valueTV;
        public LinearLayout cellsLL;

        public NormalHolder(View view) {
            super(view);
            sortTV = view.findViewById(R.id.sort_t_v);
            valueTV = view.findViewById(R.id.value_t_v);
            cellsLL = view.findViewById(R.id.cells_l_l);
        }
    }

}
