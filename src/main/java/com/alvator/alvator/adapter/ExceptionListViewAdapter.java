/*
 * Shows a list of exception message strings, one TextView row each, reusing recycled rows.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvator.alvator.R;

import java.util.List;

public class ExceptionListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> exceptionListItem;


    public ExceptionListViewAdapter(Context context, List<String> mainListItem) {
        // The caller's list is held by reference; the count and rows follow its contents.
        this.exceptionListItem = mainListItem;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.exceptionListItem.size();
    }

    @Override
    public Object getItem(int position) {
        return this.exceptionListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only one row layout exists, so a recycled row can be reused directly and just needs its
        // text reset.
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.exception_list_item,parent,false);
        }
        TextView tv=convertView.findViewById(R.id.exception_tv);
        tv.setText(exceptionListItem.get(position));
        return convertView;
    }
}
