// Stand-in for the SlidingMenu library: a small replacement that lays the menu over the activity's
// content (no sliding, no shadow, no fade); it holds the menu layout, shows, hides and reports it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private int touchModeAbove;
	private int shadowDrawableRes;
	private float fadeDegree;
	private int slideStyle;

	/** The menu starts hidden. */
	public SlidingMenu(Activity activity) {
		super(activity);
		setVisibility(View.GONE);
		// While shown, touches on the menu's empty parts do not reach the content below.
		setClickable(true);
	}

	/** Touch mode above the menu: kept, nothing here reacts to swipes. */
	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** Shadow width: no shadow is drawn. */
	public void setShadowWidth() {
	}

	/** Shadow drawable: kept, not drawn. */
	public void setShadowDrawable(int drawableRes) {
		shadowDrawableRes = drawableRes;
	}

	/** Behind offset: the menu covers the whole content. */
	public void setBehindOffset() {
	}

	/** Fade degree: kept, nothing fades. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/**
	 * Puts the menu into the activity's view hierarchy: the last child of android.R.id.content, over
	 * the layout set by setContentView (which must have run: setContentView empties that frame).
	 * Being after the layout, the layout's views are found first by findViewById for ids in both.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		this.slideStyle = slideStyle;
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		if (parent == null) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		}
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the menu, in place of what it held. */
	public void setMenu(int layoutRes) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
	}

	/** Shows the menu. */
	public void showMenu() {
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	/** Hides the menu. */
	public void showContent() {
		setVisibility(View.GONE);
	}

	/** Whether the menu is showing. */
	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}
}
