/*
 * Hosts four tabs in a TabHost whose own tab content is only a placeholder, while the visible page
 * is a fragment placed in R.id.realtabcontent under a tag equal to the tab id. On each tab change
 * the listener hides every fragment it finds, adds the selected one on its first visit or shows
 * the existing one afterwards, commits, and recolours the tab labels. Fragments are created lazily
 * and kept, so each page keeps its state across tab switches. The listener is registered before
 * any tab is added, so the first addTab, which selects tab 0, already runs it and creates the
 * tracking fragment.
 */
package com.cyrerix.cqx.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.DummyTabContent;

public class SecurityActivity extends FragmentActivity {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup(); // you must call this before adding your tabs!
		
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
            	FragmentManager fm = getSupportFragmentManager();
            	// Lookups use the same tags given to ft.add below, so a fragment added on an
            	// earlier visit is found and reused rather than duplicated.
            	TrackFragment trackFragment = (TrackFragment)fm.findFragmentByTag("tracking");
            	PlaybackFragment playbackFragment = (PlaybackFragment)fm.findFragmentByTag("playback");
            	HidingFragment hidingFragment = (HidingFragment)fm.findFragmentByTag("hiding");
            	ElecfenceFragment elecfenceFragment = (ElecfenceFragment)fm.findFragmentByTag("elecfence");

            	FragmentTransaction ft = fm.beginTransaction();
        		// Hiding every existing fragment first leaves exactly one visible after the show
        		// or add that follows.
        		if (trackFragment != null) ft.hide(trackFragment);
        		if (playbackFragment != null) ft.hide(playbackFragment);
        		if (hidingFragment != null) ft.hide(hidingFragment);
        		if (elecfenceFragment != null) ft.hide(elecfenceFragment);
        		
            	if (tabId.equalsIgnoreCase("tracking")) {
            		if (trackFragment == null) ft.add(R.id.realtabcontent,new TrackFragment(), "tracking");
            		else ft.show(trackFragment);
            	} else if (tabId.equalsIgnoreCase("playback")) {
            		if (playbackFragment == null) ft.add(R.id.realtabcontent,new PlaybackFragment(), "playback");
            		else ft.show(playbackFragment);
            	} else if (tabId.equalsIgnoreCase("hiding")) {
            		if (hidingFragment == null) ft.add(R.id.realtabcontent,new HidingFragment(), "hiding");
            		else ft.show(hidingFragment);
            	} else if (tabId.equalsIgnoreCase("elecfence")) {
            		if (elecfenceFragment == null) ft.add(R.id.realtabcontent,new ElecfenceFragment(), "elecfence");
            		else ft.show(elecfenceFragment);
            	}
            	// Committing queues the transaction; the fragment change is applied asynchronously
            	// after this method returns.
            	ft.commit();
				updateTab(tabHost);
                if ("illcheck".equals(tabId)&&LoginActivity.grades==4) {
                    Toast.makeText(getBaseContext(), getString(R.string.home_grades_info), Toast.LENGTH_LONG).show();
                }
			}
		};
		tabHost.setOnTabChangedListener(tabChangeListener);
		
		TabHost.TabSpec tSpecTracking = tabHost.newTabSpec("tracking");
		tSpecTracking .setIndicator("实时跟踪",getResources().getDrawable(R.drawable.tab_tracking_bg));
		// A TabSpec needs content, so each tab gets a DummyTabContent; the real page is the
		// fragment chosen in the listener.
		tSpecTracking .setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecTracking);
		
		TabHost.TabSpec tSpecPlayBack = tabHost.newTabSpec("playback");
		tSpecPlayBack .setIndicator("轨迹回放",getResources().getDrawable(R.drawable.tab_playback_bg));
		tSpecPlayBack .setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecPlayBack);
		
		TabHost.TabSpec tSpecHiding = tabHost.newTabSpec("hiding");
		tSpecHiding.setIndicator("车辆隐身",getResources().getDrawable(R.drawable.tab_hiding_bg));
		tSpecHiding.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecHiding);
		
		TabHost.TabSpec tSpecElecfence = tabHost.newTabSpec("elecfence");
		tSpecElecfence.setIndicator("电子围栏",getResources().getDrawable(R.drawable.tab_elecfence_bg));
		tSpecElecfence.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecElecfence);
		
		// Colours the labels once all tabs exist; later changes are recoloured from the listener.
		updateTab(tabHost);
	}

	/**
	 * Goes through each tab indicator, setting size-12 text and the title-bar background, with
	 * yellow text for the current tab and white for the rest; it relies on each indicator having a
	 * TextView with id android.R.id.title.
	 */
	private void updateTab(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {  
    		View view = tabHost.getTabWidget().getChildAt(i);
    		TextView tv = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(12);
    		view.setBackgroundResource(R.color.new_title_bar_color);
    		if (tabHost.getCurrentTab() == i) {//选中  
    			tv.setTextColor(Color.YELLOW);  
    		} else {//不选中  
    			tv.setTextColor(Color.WHITE);   
    		}  
		}
	}
}
