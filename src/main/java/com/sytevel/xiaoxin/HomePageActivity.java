/*
 * Hosts the home screen's four tabs in one container and keeps each tab's fragment alive after its
 * first show, so switching back keeps its state. showTab is the only path for switching: it hides
 * the current fragment, adds or shows the chosen one in one transaction, recolours the tab labels
 * and records the index.
 */
package com.sytevel.xiaoxin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;

/**
 * The home page: four tabs, each a fragment made when it is first shown and kept afterwards.
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {
	/** The red dot on the first tab. */
	public static View red_msg;
	/** There are unread replies on the elder's posts. */
	public static boolean reply = false;
	/** There are new posts not loaded yet. */
	public static boolean msg = false;
	/** Reminder alarms set so far; each one's number keeps its pending intent apart. */
	public static int countknock = 0;
	private final int[] tabIds = {R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four};
	private final Fragment[] fragments = new Fragment[4];
	/**
	 * -1 means nothing is shown yet, so the first showTab has no fragment to hide.
	 */
	private int current = -1;

	@Override
	public int getLayout() {
		return R.layout.activity_home_page;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The title bar is hidden so the tab content fills the screen.
		setChangeMar();
		BaseApplication.enablePush();
		red_msg = findViewById(R.id.red_msg);
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Tapping the tab that is already selected does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			// Indexes 0 to 2 map to the first three fragment classes, and any other index to the
			// fourth.
			fragments[index] = index == 0 ? new Fragment_one() : index == 1 ? new Fragment_two()
					: index == 2 ? new Fragment_three() : new Fragment_four();
			transaction.add(R.id.home_content, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
		for (int i = 0; i < tabIds.length; i++) {
			((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(
					i == index ? R.color.one_title : R.color.gray6));
		}
		current = index;
	}
}
