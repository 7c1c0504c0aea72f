/*
 * Intercepts touches for MenuPopup's popup window and dismisses the popup when a touch falls
 * outside it, consuming that event. Every other event returns false so the window handles it as
 * usual.
 */
package com.garrirex.library.View;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {

    /**
     * popupWindow is read through this reference, which is why MenuPopup leaves that field
     * package-private.
     */
    final MenuPopup owner;

    DismissTouchListener(MenuPopup owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_OUTSIDE:{
                this.owner.popupWindow.dismiss();
                return true;
            }
        }
        return false;
    }
}
