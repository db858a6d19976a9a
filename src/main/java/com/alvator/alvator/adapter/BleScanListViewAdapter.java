/*
 * Builds each row of the BLE scan list from the list given to the constructor, choosing a concise
 * or a rich layout from mBleMessage.setModel.conciseBool. Both layouts show charge percentage with
 * a level icon, battery type, cell count, capacity, cycles and name; the rich one adds voltage,
 * temperature and a grid of status icons supplied through StatusIconRecyclerViewAdapter. Items
 * with assembly property 1 and init status 1 are shown as an uninitialised unknown battery in
 * either layout. The list is held by reference, so rows show whatever its owner has put in it when
 * they are built.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvator.alvator.R;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.item.BleScanListViewItem;
import com.alvator.alvator.item.BleScanStatusIconRecyclerViewItem;
import com.alvator.alvator.item.RtlGridLayoutManager;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class BleScanListViewAdapter extends BaseAdapter {
    /**
     * conciseBool is read on every getView call, so a mode change applies to each row built
     * afterwards.
     */
    private final BleMessage mBleMessage = BleMessage.getInstance();
    private final List<BleScanListViewItem> bleScanListViewItem;
    private final Context context;
    /**
     * Cleared and refilled at the start of each rich row, then handed to that row's icon adapter.
     */
    private List<BleScanStatusIconRecyclerViewItem> bleScanStatusIconRecyclerViewItemList = new ArrayList<>();
    private LayoutInflater inflater;

    public BleScanListViewAdapter(Context context, List<BleScanListViewItem> list) {
        this.bleScanListViewItem = list;
        this.context = context;
        // The inflater is fetched once here and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.bleScanListViewItem.size();
    }

    @Override
    public Object getItem(int position) {
        return this.bleScanListViewItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LogUtil.d("bleScanListViewItem", position + "");
        // For a position past the end of the list, the convertView passed in is returned as it is,
        // which may be null.
        if (position < bleScanListViewItem.size()) {
            if (mBleMessage.setModel.conciseBool) {
                // A fresh row is inflated on every call and convertView is not reused, so a row
                // never keeps views from the other layout.
                convertView = inflater.inflate(R.layout.scan_simplicity_item, parent, false);
                view = convertView;

                TextView percentage_t_v = view.findViewById(R.id.percentage_t_v);
                TextView type_t_v = view.findViewById(R.id.type_t_v);
                TextView cyc_t_v = view.findViewById(R.id.cyc_t_v);
                TextView name_t_v = view.findViewById(R.id.name_t_v);
                TextView brand_t_v = view.findViewById(R.id.brand_t_v);
                ImageView percentage_i_v = view.findViewById(R.id.percentage_i_v);
                ImageView state_image_v = view.findViewById(R.id.state_image_v);

                percentage_t_v.setText("" + bleScanListViewItem.get(position).getPercentage());
                // Icon bands: 95 and above use ic_100, 90 to 94 ic_90, 50 to 89 ic_80, and
                // anything lower, negatives included, ic_50. For example, 72 gets ic_80.
                if (bleScanListViewItem.get(position).getPercentage() > 94) {
                    percentage_i_v.setImageResource(R.drawable.ic_100);
                } else if (bleScanListViewItem.get(position).getPercentage() > 89 && bleScanListViewItem.get(position).getPercentage() < 95) {
                    percentage_i_v.setImageResource(R.drawable.ic_90);
                } else if (bleScanListViewItem.get(position).getPercentage() > 49 && bleScanListViewItem.get(position).getPercentage() < 90) {
                    percentage_i_v.setImageResource(R.drawable.ic_80);
                } else {
                    percentage_i_v.setImageResource(R.drawable.ic_50);
                }
                // Capacity is multiplied by 10 for display, so 4 cells and a capacity of 520 give
                // "4S 5200mAh" after the type.
                type_t_v.setText(bleScanListViewItem.get(position).getBatteryType() + " " + bleScanListViewItem.get(position).getCells() + "S " + bleScanListViewItem.get(position).getCapacity() * 10 + "mAh");

                name_t_v.setText(bleScanListViewItem.get(position).getBleName());
                cyc_t_v.setText(bleScanListViewItem.get(position).getCycles() + " cyc");
                brand_t_v.setText("");
                // INVISIBLE keeps the icon's space in the row while no state applies.
                state_image_v.setVisibility(View.INVISIBLE);

                boolean isState = false;

                // Shake or connection status takes precedence. Otherwise the three checks below
                // run in order, each one overwriting the image, so if several are set the
                // exception icon is the one shown.
                if (bleScanListViewItem.get(position).getShakeDetection() != 0 || bleScanListViewItem.get(position).getConnectStatus() != 0) {
                    state_image_v.setImageResource(R.drawable.ic_shock_min);
                    isState = true;
                } else {/**  設定狀態優先權 1.儲存，2.運輸，3.異常， */
                    if (bleScanListViewItem.get(position).getWorkingStatus() == 1) {
                        isState = true;
                        state_image_v.setImageResource(R.drawable.ic_storage);
                    }
                    if (bleScanListViewItem.get(position).getTransportationStatus() == 1) {
                        isState = true;
                        state_image_v.setImageResource(R.drawable.ic_transportation);
                    }
                    if (bleScanListViewItem.get(position).getExceptionRecord() == 1) {
                        isState = true;
                        state_image_v.setImageResource(R.drawable.ic_abnormal_state);
                    }
                }


                // The icon is shown only when one of the branches above chose an image.
                if (isState) {
                    state_image_v.setVisibility(View.VISIBLE);
                }


                // Runs last, so it overrides the percentage, type, name and brand set above; the
                // state icon is left as chosen.
                if (bleScanListViewItem.get(position).getAssemblyProperties() == 1 && bleScanListViewItem.get(position).getInitStatus() == 1) {
                    percentage_i_v.setImageResource(R.drawable.ic_0);
                    percentage_t_v.setText("!");
                    type_t_v.setText(R.string.unknown_battery);
                    name_t_v.setText(R.string.uninitialized);
                    brand_t_v.setText("AlvaTor");
                }

            } else {
                convertView = inflater.inflate(R.layout.scan_rich_item, parent, false);
                view = convertView;
                TextView percentage_t_v = view.findViewById(R.id.percentage_t_v);
                TextView type_t_v = view.findViewById(R.id.type_t_v);
                TextView cyc_t_v = view.findViewById(R.id.cyc_t_v);
                TextView name_t_v = view.findViewById(R.id.name_t_v);
                TextView brand_t_v = view.findViewById(R.id.brand_t_v);
                TextView temperature_t_v = view.findViewById(R.id.temperature_t_v);
                TextView voltage_t_v = view.findViewById(R.id.voltage_t_v);
                ImageView percentage_i_v = view.findViewById(R.id.percentage_i_v);
                ImageView state_image_v = view.findViewById(R.id.state_image_v);
                // Cleared first so that icons from the previous rich row do not carry over.
                bleScanStatusIconRecyclerViewItemList.clear();


                percentage_t_v.setText("" + bleScanListViewItem.get(position).getPercentage());
                if (bleScanListViewItem.get(position).getPercentage() > 94) {
                    percentage_i_v.setImageResource(R.drawable.ic_100);
                } else if (bleScanListViewItem.get(position).getPercentage() > 89 && bleScanListViewItem.get(position).getPercentage() < 95) {
                    percentage_i_v.setImageResource(R.drawable.ic_90);
                } else if (bleScanListViewItem.get(position).getPercentage() > 49 && bleScanListViewItem.get(position).getPercentage() < 90) {
                    percentage_i_v.setImageResource(R.drawable.ic_80);
                } else {
                    percentage_i_v.setImageResource(R.drawable.ic_50);
                }

                type_t_v.setText(bleScanListViewItem.get(position).getBatteryType() + " " + bleScanListViewItem.get(position).getCells() + "S " + bleScanListViewItem.get(position).getCapacity() * 10 + "mAh");
                name_t_v.setText(bleScanListViewItem.get(position).getBleName());
                cyc_t_v.setText(bleScanListViewItem.get(position).getCycles() + " cyc");
                brand_t_v.setText("");
                // Voltage is stored in hundredths: 1680 becomes 16.8 before MathUtil.voltage
                // formats it.
                voltage_t_v.setText(MathUtil.voltage.format(bleScanListViewItem.get(position).getVoltage() / 100.0) + "V");
                // Fahrenheit is C*9/5+32, so 25 shows as "25℃/77℉".
                temperature_t_v.setText(bleScanListViewItem.get(position).getTemperature() + "℃/" + (bleScanListViewItem.get(position).getTemperature() * 9 / 5 + 32) + "℉");
                // GONE removes the shock icon's space here, unlike the concise row.
                state_image_v.setVisibility(View.GONE);

                // Here only a value of 1 shows the icon, whereas the concise row reacts to any
                // non-zero value.
                if (bleScanListViewItem.get(position).getShakeDetection() == 1 || bleScanListViewItem.get(position).getConnectStatus() == 1) {
                    state_image_v.setVisibility(View.VISIBLE);
                }

                // Unlike the concise row, each status adds its own icon, in the order storage,
                // transportation, exception, so several can show together.
                if (bleScanListViewItem.get(position).getWorkingStatus() == 1) {
                    bleScanStatusIconRecyclerViewItemList.add(new BleScanStatusIconRecyclerViewItem(R.drawable.ic_storage));
                }
                if (bleScanListViewItem.get(position).getTransportationStatus() == 1) {
                    bleScanStatusIconRecyclerViewItemList.add(new BleScanStatusIconRecyclerViewItem(R.drawable.ic_transportation));
                }
                if (bleScanListViewItem.get(position).getExceptionRecord() == 1) {
                    bleScanStatusIconRecyclerViewItemList.add(new BleScanStatusIconRecyclerViewItem(R.drawable.ic_abnormal_state));
                }

                // For an uninitialised assembly, the voltage moves into the temperature field and
                // the voltage field is blanked.
                if (bleScanListViewItem.get(position).getAssemblyProperties() == 1 && bleScanListViewItem.get(position).getInitStatus() == 1) {
                    percentage_i_v.setImageResource(R.drawable.ic_0);
                    percentage_t_v.setText("!");
                    type_t_v.setText(R.string.unknown_battery);
                    name_t_v.setText(R.string.uninitialized);
                    brand_t_v.setText("AlvaTor");
                    voltage_t_v.setText("");
                    temperature_t_v.setText(MathUtil.voltage.format(bleScanListViewItem.get(position).getVoltage() / 100.0) + "V");
                } else if (bleScanListViewItem.get(position).getAssemblyProperties() == 1) {
                    temperature_t_v.setText(MathUtil.voltage.format(bleScanListViewItem.get(position).getVoltage() / 100.0) + "V");
                    voltage_t_v.setText("");
                }
                // The RecyclerView is configured only when there are icons to show; otherwise it
                // is left as inflated.
                if (bleScanStatusIconRecyclerViewItemList.size() > 0) {
                    StatusIconRecyclerViewAdapter statusIconRecyclerViewAdapter = new StatusIconRecyclerViewAdapter(view.getContext(), bleScanStatusIconRecyclerViewItemList);
                    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                    // Four columns, laid out vertically.
                    RtlGridLayoutManager rtlGridLayoutManager = new RtlGridLayoutManager(view.getContext(), 4, RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(rtlGridLayoutManager);
                    recyclerView.setAdapter(statusIconRecyclerViewAdapter);

                }
            }
        } else {
            // Out-of-range positions fall back to the view supplied by the list.
            view = convertView;
        }
        return view;
    }


}
