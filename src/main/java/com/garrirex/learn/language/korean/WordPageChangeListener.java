/*
 * Keeps a WordDetailView in step with its ViewPager. On each page selection it stores the index,
 * loads that word and sets the sliding menu's touch mode from the position.
 */
package com.garrirex.learn.language.korean;

import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.garrirex.spokencnkorean.R;

final class WordPageChangeListener implements ViewPager.OnPageChangeListener {

	final WordDetailView detailView;

	WordPageChangeListener(WordDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onPageSelected(int position) {
		// The index is stored before loadCurrentWord is called, so the load runs with the new
		// position.
		detailView.currentIndex = position;
		detailView.loadCurrentWord();
		// Only page 0 shows the first-word notice and sets touch mode 1. Every other page sets
		// mode 0, so swiping from page 0 to page 1 switches the mode from 1 to 0.
		if (position == 0) {
			Toast.makeText(detailView, R.string.word_detail_first_notice, Toast.LENGTH_SHORT).show();
			detailView.slidingMenu.setTouchModeAbove(1);
		} else {
			detailView.slidingMenu.setTouchModeAbove(0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
