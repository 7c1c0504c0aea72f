/*
 * Shows a popup menu whose entries open store pages for other apps. showMenu stores the prefs,
 * inflates the menu, wires its entries to onClick and shows the popup below a parent view. onClick
 * dismisses the popup, maps the tapped id to a fixed key, asks prefs for the matching package id
 * and passes it to openStoreListing. The PopupWindow is created once in the constructor and reused
 * by every showMenu call, and DismissTouchListener dismisses it through the shared field.
 */
package com.garrirex.library.View;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garrirex.library.R;
import com.garrirex.library.core.BasePrefs;

public final class MenuPopup implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-private so DismissTouchListener can dismiss it.
     */
    PopupWindow popupWindow;
    /**
     * Set by showMenu and read by onClick, so a click can only be handled after showMenu has run.
     */
    private BasePrefs prefs;

    public MenuPopup(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        popupWindow = new PopupWindow(this.context);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The interceptor sees each touch first and dismisses the popup on ACTION_OUTSIDE.
        popupWindow.setTouchInterceptor(new DismissTouchListener(this));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // This later call replaces the earlier true, so the window ends with outside-touchable
        // off.
        popupWindow.setOutsideTouchable(false);
    }

    public static void openStoreListing(Context context, String packageId) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id="+packageId));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("https://market.android.com/details?id="+packageId)
                ));
            } catch (Exception e) {
            }
        }
    }

    public final void showMenu(View parent, BasePrefs prefs) {

        this.prefs = prefs;

        // A new menu view is inflated with no parent on each showMenu call, so listeners are
        // attached afresh every time.
        View view = this.inflater.inflate(R.layout.sc_pop_menu, null, false);

        view.findViewById(R.id.dictionary).setOnClickListener(this);
        view.findViewById(R.id.spoken_Chinese).setOnClickListener(this);
        view.findViewById(R.id.spoken_korean).setOnClickListener(this);
        view.findViewById(R.id.spoken_japaness_pro).setOnClickListener(this);
        view.findViewById(R.id.spoken_korean_pro_cn).setOnClickListener(this);
        view.findViewById(R.id.cracked_screen).setOnClickListener(this);
        view.findViewById(R.id.more_games).setOnClickListener(this);

        view.findViewById(R.id.tab_thai).setOnClickListener(this);

        popupWindow.setContentView(view);
        // Anchored at the parent's bottom-left with no offset.
        popupWindow.showAsDropDown(parent, 0, 0);

    }

    @Override
    public final void onClick(View view) {

        // Dismissed before dispatch, so the popup closes even when the id matches no branch.
        this.popupWindow.dismiss();

        int item = view.getId();

        // The key passed to getPackageId is fixed per id and need not match the id's name; for
        // example, more_games uses "dictionarypro". An id with no branch does nothing more.
        if (item == R.id.dictionary)
            openStoreListing(context, this.prefs.getPackageId(
                    "offlinecedict"));
        else if (item == R.id.more_games)
            openStoreListing(context, this.prefs.getPackageId(
                    "dictionarypro"));
        else if (item == R.id.cracked_screen)
            openStoreListing(context, this.prefs.getPackageId(
                    "crackedscreen"));
        else if (item == R.id.spoken_Chinese)
            openStoreListing(context, this.prefs.getPackageId(
                    "spokenchinese"));
        else if (item == R.id.spoken_korean_pro_cn)
            openStoreListing(context, this.prefs.getPackageId(
                    "spokenkoreanprocn"));
        else if (item == R.id.spoken_korean)
            openStoreListing(context, this.prefs.getPackageId(
                    "spokenkoreanpro"));
        else if (item == R.id.spoken_japaness_pro)
            openStoreListing(context, this.prefs.getPackageId(
                    "spokenjapanesepro"));
        else if (item == R.id.spoken_spanishpro)
            openStoreListing(context, this.prefs.getPackageId(
                    "spokenspanishpro"));
        else if (item == R.id.tab_thai)
            openStoreListing(context, this.prefs.getPackageId(
                    "learnthaibilling"));
        else if (item == R.id.tab_french)
            openStoreListing(context, this.prefs.getPackageId(
                    "learnfrenchbilling"));
        else if (item == R.id.tab_german)
            openStoreListing(context, this.prefs.getPackageId(
                    "learngermanbilling"));
        else if (item == R.id.tab_arabic)
            openStoreListing(context, this.prefs.getPackageId(
                    "learnarabicbilling"));

    }
}
