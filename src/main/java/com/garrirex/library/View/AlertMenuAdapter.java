/*
 * Turns a list of integer menu codes into dialog rows, picking a row layout and text for each
 * code. Code 0 shows the header string passed to the constructor, 1 shows the Wi-Fi settings label
 * and 99 shows the cancel label. getView inflates a fresh row on every call and tags it with a new
 * ViewHolder, so recycled views are not reused.
 */
package com.garrirex.library.View;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrirex.library.R;

import java.util.List;

public final class AlertMenuAdapter extends ArrayAdapter {

    private String logTag = "AlertDialogMenuListViewAdapter";

    private Context context;
    private LayoutInflater inflater;

    private ViewHolder currentHolder;

    private String header;

    /**
     * Items must be Integer values because getView unboxes each one with an int cast; the layout
     * given to super is only ArrayAdapter's default row resource.
     */
    public AlertMenuAdapter(final Activity context, final List items, String header) {
        super(context, R.layout.nv__top_contry, items);

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.header = header;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {

        // The cast throws ClassCastException for a non-Integer item.
        int item = (int) this.getItem(position);
        Log.i(logTag, "item=" + item);

        // A code other than 99, 0 or 1 matches no branch, so convertView is returned unchanged and
        // may be null or a recycled row.
        if(item == 99){

            currentHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.nv__top_center, null);

            currentHolder.textView = (TextView)convertView.findViewById(R.id.title);
            currentHolder.textView.setText(R.string.menu_Cancel);

            convertView.setTag(currentHolder);

        } else if(item == 0) {

            currentHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.nv__top_middle, null);

            currentHolder.textView = (TextView)convertView.findViewById(R.id.title);
            currentHolder.textView.setText(this.header);

            convertView.setTag(currentHolder);

        } else if (item == 1) {

            currentHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.nv__top_contry, null);

            currentHolder.textView = (TextView)convertView.findViewById(R.id.title);
            currentHolder.textView.setText(R.string.menu_WiFiSettings);

            convertView.setTag(currentHolder);

        }

        return convertView;

    }

    /**
     * Holds the row's title view; it is stored as the row's tag but never read back in this
     * adapter.
     */
    public final class ViewHolder {
        TextView textView;
    }
}
