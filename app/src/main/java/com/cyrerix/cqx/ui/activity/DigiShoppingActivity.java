/*
 * Hosts a three-tab shop screen where each tab shows one fragment in a shared container, created
 * on first selection and afterwards hidden or shown rather than replaced. The tab change listener
 * is registered before any tab is added, so adding the first tab, which selects it, already
 * creates that tab's fragment. Tab specs carry placeholder content while the fragments use tags
 * equal to the tab ids. updateTab restyles the indicators after every change, and the back key
 * returns to HomeActivity.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.DummyTabContent;

public class DigiShoppingActivity extends FragmentActivity {

	private TabHost tabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		
		// Every change first hides all three fragments that already exist, then shows or adds only
		// the selected one, so one is visible and the others keep their state.
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				FragmentManager fm = getSupportFragmentManager();
				ShopMailFragment shopMailFragment = (ShopMailFragment) fm.findFragmentByTag("shopmial");
				ShopClassficationFragment classficationFragment = (ShopClassficationFragment) fm.findFragmentByTag("class");
				ShopBrandFragment brandFragment = (ShopBrandFragment) fm.findFragmentByTag("brand");
				FragmentTransaction ft = fm.beginTransaction();
				if(shopMailFragment != null) {
					ft.hide(shopMailFragment);
				}
				if(classficationFragment != null) {
					ft.hide(classficationFragment);
				}
				if(brandFragment != null) {
					ft.hide(brandFragment);
				}
				// Tab ids double as fragment tags, so these strings must stay equal to the ones
				// passed to newTabSpec below.
				if(tabId.equalsIgnoreCase("shopmial")) {
					if(shopMailFragment == null) {
						ft.add(R.id.realtabcontent, new ShopMailFragment(), "shopmial");
					}else {
						ft.show(shopMailFragment);
					}
				}else if(tabId.equalsIgnoreCase("class")) {
					if(classficationFragment == null) {
						ft.add(R.id.realtabcontent, new ShopClassficationFragment(), "class");
					}else {
						ft.show(classficationFragment);
					}
				}else if(tabId.equalsIgnoreCase("brand")) {
					if(brandFragment == null) {
						ft.add(R.id.realtabcontent, new ShopBrandFragment(), "brand");
					}else {
						ft.show(brandFragment);
					}
				}
				// Restyles after each commit to move the highlight; during the first addTab only
				// one indicator exists yet.
				ft.commit();
				updateTab(tabHost);
			}
		};
		
		tabHost.setOnTabChangedListener(tabChangeListener);
		TabHost.TabSpec tSpecShopMail = tabHost.newTabSpec("shopmial");
		tSpecShopMail.setIndicator("商城", getResources().getDrawable(R.drawable.tab_shangchen_bg));
		// DummyTabContent only fills the content each tab spec requires; the fragments go into
		// realtabcontent.
		tSpecShopMail.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecShopMail);

		TabHost.TabSpec tSpecShopClass = tabHost.newTabSpec("class");
		tSpecShopClass.setIndicator("分类", getResources().getDrawable(R.drawable.tab_fenlei_bg));
		tSpecShopClass.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecShopClass);
		
		TabHost.TabSpec tSpecBrand = tabHost.newTabSpec("brand");
		tSpecBrand.setIndicator("品牌", getResources().getDrawable(R.drawable.tab_pingpai_bg));
		tSpecBrand.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecBrand);

		// Styles all three indicators now that they exist, since the call made while adding the
		// first tab saw only one.
		updateTab(tabHost);

	}

	private void updateTab(TabHost tabHost) {
		// Each indicator loses its background and gets 12sp text, yellow for the current tab and
		// white for the rest.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(12);
			view.setBackgroundResource(0);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(Color.YELLOW);
			} else {
				tv.setTextColor(Color.WHITE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, not repeats from holding the key, opens HomeActivity and
		// closes this screen. The method returns false for every key without calling the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			this.finish();
		}
		return false;
	}
	
	
}
