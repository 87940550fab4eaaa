/*
 * Declares what an activity hosting a SlidingMenu offers: setting the view shown behind the
 * content, reaching the menu itself, and switching between content, main menu and secondary menu.
 */
package com.bm.corelibs.views.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.bm.corelibs.views.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {
	
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	
	public void setBehindContentView(View view);
	
	/**
	 * Takes a layout resource id instead of a ready view.
	 */
	public void setBehindContentView(int id);
	 
	public SlidingMenu getSlidingMenu();
	
	public void toggle();
	
	public void showContent();
	
	public void showMenu();
	
	public void showSecondaryMenu();
	
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
