/*
 * Hosts four tab pages in a TabHost whose own tab content is only placeholder views, while the
 * visible page for each tab is a fragment placed in R.id.realtabcontent and looked up by a tag
 * equal to the tab id. On each tab change the listener hides every existing fragment, adds the
 * selected one on its first visit or shows it again, commits, then restyles the tab labels through
 * updateTab. Fragments are hidden rather than removed, so each keeps its state across switches.
 */
package com.cyrerix.cqx.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.DummyTabContent;

public class RtCarActivity extends FragmentActivity
{
    /**
     * Shared between onCreate and the listener, which passes it to updateTab after every switch.
     */
    private TabHost tabHost;

    public RtCarActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_main);
        this.tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
        this.tabHost.setup();
        // Uses the support fragment manager, so fragment lookups and transactions are separate
        // from the TabHost's own content.
        TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                androidx.fragment.app.FragmentManager fm = RtCarActivity.this.getSupportFragmentManager();
                RealtimeCarConditionFragment realtimeCarCondition =
                        (RealtimeCarConditionFragment) fm.findFragmentByTag("carcondition");
                RtDataFragment rtData = (RtDataFragment) fm.findFragmentByTag("rtdata");
                CarCheckFragment carCheck = (CarCheckFragment) fm.findFragmentByTag("carcheck");
                IllCheckFragment illCheck = (IllCheckFragment) fm.findFragmentByTag("illcheck");
                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                // All four fragments are hidden first, whichever tab was current, so only the one
                // shown below stays visible.
                if(realtimeCarCondition != null) {
                    ft.hide(realtimeCarCondition);
                }

                if(rtData != null) {
                    ft.hide(rtData);
                }

                if(carCheck != null) {
                    ft.hide(carCheck);
                }

                if(illCheck != null) {
                    ft.hide(illCheck);
                }

                // Tags match tab ids, so "rtdata" selects RtDataFragment; an unknown id leaves all
                // fragments hidden.
                if(tabId.equalsIgnoreCase("carcondition")) {
                    if(realtimeCarCondition == null) {
                        ft.add(R.id.realtabcontent, new RealtimeCarConditionFragment(), "carcondition");
                    } else {
                        ft.show(realtimeCarCondition);
                    }
                } else if(tabId.equalsIgnoreCase("rtdata")) {
                    if(rtData == null) {
                        ft.add(R.id.realtabcontent, new RtDataFragment(), "rtdata");
                    } else {
                        ft.show(rtData);
                    }
                } else if(tabId.equalsIgnoreCase("carcheck")) {
                    if(carCheck == null) {
                        ft.add(R.id.realtabcontent, new CarCheckFragment(), "carcheck");
                    } else {
                        ft.show(carCheck);
                    }
                } else if(tabId.equalsIgnoreCase("illcheck")) {
                    if(illCheck == null) {
                        ft.add(R.id.realtabcontent, new IllCheckFragment(), "illcheck");
                    } else {
                        ft.show(illCheck);
                    }
                }

                ft.commit();
                // Runs after commit so the label colours follow the new current tab.
                RtCarActivity.this.updateTab(RtCarActivity.this.tabHost);
                
                // Unlike the checks above, this comparison is case-sensitive; the toast appears
                // only when the static LoginActivity.grades equals 4.
                if("illcheck".equals(tabId)) {
                	if (LoginActivity.grades == 4) {
                		Toast.makeText(getBaseContext(), getString(R.string.home_grades_info), Toast.LENGTH_LONG).show();
            		}
                }
            }
        };
        // Registered before any tab is added, so when the first added tab becomes current, the
        // listener runs and adds its fragment.
        this.tabHost.setOnTabChangedListener(tabChangeListener);
        TabHost.TabSpec tSpecCarCondition = this.tabHost.newTabSpec("carcondition");
        tSpecCarCondition.setIndicator("实时车况", this.getResources().getDrawable(R.drawable.tab_rtcarcondition_bg));
        // The placeholder content only satisfies TabSpec; the real page comes from the fragment
        // transaction.
        tSpecCarCondition.setContent(new DummyTabContent(this.getBaseContext()));
        this.tabHost.addTab(tSpecCarCondition);
        TabHost.TabSpec tSpecRtData = this.tabHost.newTabSpec("rtdata");
        tSpecRtData.setIndicator("实时数据", this.getResources().getDrawable(R.drawable.tab_rtdata_bg));
        tSpecRtData.setContent(new DummyTabContent(this.getBaseContext()));
        this.tabHost.addTab(tSpecRtData);
        TabHost.TabSpec tSpecCarCheck = this.tabHost.newTabSpec("carcheck");
        tSpecCarCheck.setIndicator("汽车体检", this.getResources().getDrawable(R.drawable.tab_carcheck_bg));
        tSpecCarCheck.setContent(new DummyTabContent(this.getBaseContext()));
        this.tabHost.addTab(tSpecCarCheck);
        TabHost.TabSpec tSpecIllCheck = this.tabHost.newTabSpec("illcheck");
        tSpecIllCheck.setIndicator("故障诊断", this.getResources().getDrawable(R.drawable.tab_illcheck_bg));
        tSpecIllCheck.setContent(new DummyTabContent(this.getBaseContext()));
        this.tabHost.addTab(tSpecIllCheck);
        // Styles the labels once all four tabs exist, including the initially selected first tab.
        this.updateTab(this.tabHost);
    }

    /**
     * Walks every tab indicator and sets its text size, background and colour; each indicator must
     * contain an android.R.id.title TextView, or tv is null.
     */
    private void updateTab(TabHost tabHost) {
        for(int i = 0; i < tabHost.getTabWidget().getChildCount(); ++i) {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            // The float overload sets the size in scaled pixels, so 12 follows the user's font
            // scale.
            tv.setTextSize(12.0F);
            view.setBackgroundResource(R.color.new_title_bar_color);
            if(tabHost.getCurrentTab() == i) {
                // Yellow for the current tab, white for the others.
                tv.setTextColor(Color.YELLOW);
            } else {
                tv.setTextColor(Color.WHITE);
            }
        }

    }

    /**
     * Back closes the activity only on the initial key press; auto-repeat events from a held key,
     * with repeat count above zero, are ignored.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            if(event.getRepeatCount() == 0) {
                this.finish();
            }
        }

        // Returning false for every key reports it as unhandled, even after finish has been
        // called.
        return false;
    }
}
