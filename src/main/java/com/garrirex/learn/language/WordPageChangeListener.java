/*
 * Watches the WordDetailView pager. It loads the word for each selected page, sets the sliding
 * menu's touch mode, and counts idle states on the last page to decide when to show an
 * ItemSelection popup.
 */
package com.garrirex.learn.language;

import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.garrirex.library.View.ItemSelection;
import com.garrirex.spokencnkorean.R;
import com.garrirex.util.LicenseChecker;

final class WordPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final WordDetailView detailView;
	
	WordPageChangeListener(WordDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onPageSelected(int position) {
		detailView.currentIndex = position;
		detailView.loadCurrentWord();
		
		detailView.switchCount = 0;
		if(position == 0){
			Toast.makeText(detailView, R.string.word_detail_first_notice,
					Toast.LENGTH_SHORT).show();
			// Touch mode 1 is set on the first page and 0 on every other page.
			detailView.slidingMenu.setTouchModeAbove(1);
		}else if (position == detailView.pagerAdapter.getCount() - 1) {
			detailView.slidingMenu.setTouchModeAbove(0);
			detailView.switchCount++;
		}else{
			detailView.slidingMenu.setTouchModeAbove(0);
		}
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// For example, on the last page: selecting it sets switchCount to 1, the first idle state
		// only raises it to 2, and the next idle state shows the popup and raises it to 3.
		// Selecting any page resets the count to 0.
		if(state == 0 && detailView.switchCount > 0){
			if(detailView.switchCount > 1){
				ItemSelection swset = new ItemSelection(detailView,
						LicenseChecker.verifyKey(detailView.prefs), detailView);
				swset.showAnchored(detailView.findViewById(R.id.nav_title));
			}
			detailView.switchCount++;
		}
	}
	
}
