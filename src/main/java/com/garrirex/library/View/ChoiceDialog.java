/*
 * Shows a cancelable dialog at the bottom of the screen that lists integer menu codes through
 * AlertMenuAdapter and acts on a tap. onCreate sets the layout and window size, then either builds
 * the adapter and click listener on first run or refills an existing adapter from items.
 * onItemClick reads the tapped code, opens the system Wi-Fi settings for code 1, and dismisses the
 * dialog for every code.
 */
package com.garrirex.library.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrirex.library.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChoiceDialog extends Dialog implements AdapterView.OnItemClickListener{

    private String logTag = "AlertDialogMenu";

    private final Context context;
    private AlertMenuAdapter adapter;
    private ListView listView;

    private String header;

    private ArrayList items;

    private AlertMenuListener menuListener;

    /**
     * context must be an Activity, because onCreate and onItemClick cast it; items must hold
     * Integer codes for the adapter.
     */
    public ChoiceDialog(Context context, String header, ArrayList items) {
        super(context, R.style.menu_dialog);

        this.context = context;
        this.header = header;

        this.items = items;

        this.menuListener = null;

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gravity BOTTOM plus a MATCH_PARENT width makes the dialog span the screen width at the
        // bottom, with height following the list's content.
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.setContentView(R.layout.nv__top_ch);                           // 设置内容布局
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT,               // 设置内容的宽和高
                LayoutParams.WRAP_CONTENT);

        this.listView = (ListView) this.findViewById(R.id.lv_menu);              // 加载ListViews

        // If an adapter already exists, its contents are cleared and refilled from items in order,
        // then observers are notified; the method returns before the click listener line.
        if(this.adapter != null) {
            adapter.clear();
            Iterator<Integer> iterator = items.iterator();
            while(iterator.hasNext()){
                adapter.add(iterator.next());
            }
            adapter.notifyDataSetChanged();
            return ;
        } else {
            adapter = new AlertMenuAdapter((Activity) this.context, this.items, this.header);         // 适配器

            this.listView.setAdapter(adapter);                                      // 设置适配器
        }

        this.listView.setOnItemClickListener(this);                             // 设置事件

    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The position indexes the adapter's list, so the code is the Integer that was in items at
        // that position.
        int item = (int) this.adapter.getItem(position);
        Log.i(logTag, "item=" + item);

        if(item == 99) {
            ;
        } else if(item == 0) {
            ;
        } else if(item == 1) {
            // This action string is the platform's Settings.ACTION_WIFI_SETTINGS; the activity is
            // started from the dialog's Activity context.
            Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
            ((Activity)this.context).startActivity(wifiSettingsIntent);
        }

        // Reached for every code, so 0 and 99 only close the dialog.
        this.dismiss();

    }




    /**
     * Declares no methods; the dialog's field of this type is set to null in the constructor.
     */
    public interface AlertMenuListener {

    }

}
