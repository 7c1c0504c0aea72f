/*
 * Shows a full-width popup with three image buttons and an optional footer view; any tap dismisses
 * it and reports the tapped view's id to an OnItemChosenListener. The constructor inflates the
 * layout, reads the display metrics, wires all four views to onClick and sizes the popup.
 * showAnchored chooses a centered or drop-down position based on the screen height left after the
 * anchor's height.
 */
package com.garrirex.library.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garrirex.library.R;

public final class ItemSelection extends PopupWindow implements View.OnClickListener {

    private String tag = "NoticePopupWindow";

    /**
     * Filled once in the constructor from the default display; widthPixels sets the popup width
     * and heightPixels feeds the placement test in showAnchored.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private Context context;
    private View contentView;
    private OnItemChosenListener listener;

    private ImageView firstButton, secondButton, thirdButton;
    private View footerView;

    private boolean hideFooter;

    public interface OnItemChosenListener {

        void onButtonClick(int id);

    }

    /**
     * context must be an Activity, because it is cast to reach the window manager.
     */
    public ItemSelection(final Context context, boolean hideFooter, OnItemChosenListener listener) {
        this.context = context;
        this.listener = listener;
        this.hideFooter = hideFooter;

        this.contentView = View.inflate(this.context, R.layout.sc_item_selection, null);

        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);


        this.setContentView(this.contentView);

        this.firstButton = (ImageView) this.contentView.findViewById(R.id.ibtn_one);
        this.firstButton.setOnClickListener(this);
        this.secondButton = (ImageView) this.contentView.findViewById(R.id.ibtn_two);
        this.secondButton.setOnClickListener(this);
        this.thirdButton = (ImageView) this.contentView.findViewById(R.id.ibtn_three);
        this.thirdButton.setOnClickListener(this);

        this.footerView = this.contentView.findViewById(R.id.ibtn_hide);
        this.footerView.setOnClickListener(this);

        // When hideFooter is true, the footer is GONE, so it takes no space and cannot be tapped.
        if(!this.hideFooter){
            this.footerView.setVisibility(View.VISIBLE);
        } else {
            this.footerView.setVisibility(View.GONE);
        }

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(this.displayMetrics.widthPixels);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    }

    public final void showAnchored(View anchor){

        // Any exception while showing is caught and ignored, so the popup simply does not appear.
        try {
            // A null anchor shows nothing.
            if(anchor != null) {

                // This subtracts the anchor's height, not its position. Example: screen 1920 px
                // with anchor 1800 px leaves 120, below 200, so the popup is centered; an anchor
                // of 100 px leaves 1820, so it drops down.
                int height = this.displayMetrics.heightPixels - anchor.getHeight();

                if(height < 200) {
                    this.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                } else {
                    this.showAsDropDown(anchor);
                }

            }
        } catch (Exception e) {

        }


    }

    @Override
    public final void onClick(View view) {

        // Dismissing first means the listener runs with the popup already closed.
        this.dismiss();

        // The id is that of whichever wired view was tapped: one of the three buttons or the
        // footer.
        int item = view.getId();

        // A null listener is allowed; the tap then only dismisses.
        if(this.listener != null)
            this.listener.onButtonClick(item);

    }
}
