package com.lansara;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void tabHostShowsTabsAndHomeMenu() {
		tabControlActivity tabs = Robolectric.buildActivity(tabControlActivity.class).setup().get();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		ClsAgHome home = (ClsAgHome) tabs.getCurrentActivity();
		ScrHome menu = (ScrHome) home.getCurrentActivity();
		assertNotNull(menu.findViewById(R.id.ReservationRow));
	}
}
