package hu.renrivik.com.apps.arkad.view;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 */
	void setViewPager(ViewPager view);
	/**
	 * Same binding, but the indicator starts at initialPosition.
	 */
	void setViewPager(ViewPager view, int initialPosition);
	/**
	 * Call after the pager's page count changes.
	 */
	void notifyDataSetChanged();
	
	
	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
