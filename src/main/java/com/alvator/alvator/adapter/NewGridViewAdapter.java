/*
 * Fills a GridView with NewGridViewItem cells, each showing an icon, a main text, an annotation
 * text and an arrow image whose visibility follows the item's isArrayButton flag. getView binds
 * item data onto recycled cells, and a separate helper can size a cell to one part of a
 * two-column, three-row split of the grid's current size.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alvator.alvator.R;
import com.alvator.alvator.item.NewGridViewItem;

import java.util.List;

public class NewGridViewAdapter extends BaseAdapter {

    private final List<NewGridViewItem> itemList;
    private final LayoutInflater layoutInflater;
    private final GridView gridView;
    private final Context context;

    public NewGridViewAdapter(Context context, GridView gridView, List<NewGridViewItem> itemList) {

        this.itemList = itemList;
        this.gridView = gridView;
        this.context = context;

        // The inflater is fetched once here and reused for every cell.
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A cell is inflated only when the GridView has none to recycle.
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.new_grid_view_item, parent, false);

        AppCompatImageView icon = convertView.findViewById(R.id.icon);
        TextView contentText = convertView.findViewById(R.id.content_text);
        TextView annotationText = convertView.findViewById(R.id.annotation_text);
        ImageView arrayButton = convertView.findViewById(R.id.array_button);

        icon.setImageResource(itemList.get(position).getImageId());
        contentText.setText(itemList.get(position).getContentText());
        annotationText.setText(itemList.get(position).getAnnotationText());

        // The arrow is set both ways so a recycled cell does not keep the previous item's
        // visibility.
        if (itemList.get(position).isArrayButton()) {
            arrayButton.setVisibility(View.VISIBLE);
        } else {
            arrayButton.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Overwrites width and height on the cell's existing layout params and returns that same
     * object, so the view must already have params. For a grid 1080 wide and 900 tall each cell
     * becomes 540 by 300; before the grid is laid out its size is 0, which gives 0 by 0.
     */
    private ViewGroup.LayoutParams getLayoutParams(View convertView) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int screenHeight = gridView.getHeight();
        int screenWidth = gridView.getWidth();

        // Two columns, three rows across the grid
        int viewWidth = gridView.getWidth() / 2;
        // Dividing by 3.0 and casting truncates, so a grid 1000 tall gives 333.
        int viewHeight = (int) (gridView.getHeight() / 3.0);
        ViewGroup.LayoutParams viewLayoutParams = convertView.getLayoutParams();
        viewLayoutParams.width = viewWidth;
        viewLayoutParams.height = viewHeight;

        return viewLayoutParams;
    }
}
