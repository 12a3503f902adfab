package com.lansara;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.Locale;

/**
 * Tab host of the tabbed screens. Each tab runs one ActivityGroup and is tagged with its
 * ClsGlobalVar name. The screens reach the host through the static methods below, which act on
 * the instance created last.
 */
public class tabControlActivity extends TabActivity {

	static tabControlActivity lastTabCon;

	private static final String[] TAB_TAGS = { ClsGlobalVar.tabHome, ClsGlobalVar.tabNearby,
			ClsGlobalVar.tabFavorites, ClsGlobalVar.tabCoupon, ClsGlobalVar.tabTV };
	private static final int[] TAB_LABELS = { R.string.tabControlActivity_strHome, R.string.tabControlActivity_strNearby,
			R.string.tabControlActivity_strFavorites, R.string.tabControlActivity_strCoupons, R.string.tabControlActivity_strTV };
	private static final Class<?>[] TAB_GROUPS = { ClsAgHome.class, ClsNearbyGroup.class,
			ClsFavoriteGroup.class, ClsCouponGroup.class, ClsTVGroup.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastTabCon = this;
		// The saved settings are in ClsGlobalVar before any tab screen reads them.
		ScrPreferences.loadSavedIntoSession(this);
		changeLocale(ClsGlobalVar.strLocale);

		TabHost tabHost = getTabHost();
		for (int i = 0; i < TAB_TAGS.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(TAB_TAGS[i]).setIndicator(getString(TAB_LABELS[i]))
					.setContent(new Intent(this, TAB_GROUPS[i])));
		}
	}

	public static void switchTab(String tag) {
		lastTabCon.getTabHost().setCurrentTabByTag(tag);
	}

	/**
	 * Makes the language code, e.g. "de", the default locale and the locale of the app's
	 * resources.
	 */
	public static void changeLocale(String code) {
		Locale locale = new Locale(code);
		Locale.setDefault(locale);
		Resources r = lastTabCon.getResources();
		Configuration config = new Configuration(r.getConfiguration());
		config.locale = locale;
		r.updateConfiguration(config, r.getDisplayMetrics());
	}

	public static void updateTabToNewLocale() {
		TabWidget tabs = lastTabCon.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			title.setText(lastTabCon.getString(TAB_LABELS[i]));
		}
	}

	/**
	 * Maps a CountryList name to its CountryValueList code, or "" for an unknown name.
	 */
	public static String getCountryCodeFromName(String name) {
		String[] names = lastTabCon.getResources().getStringArray(R.array.CountryList);
		String[] codes = lastTabCon.getResources().getStringArray(R.array.CountryValueList);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name)) {
				return codes[i];
			}
		}
		return "";
	}

	/**
	 * The country's language code for the locale, e.g. "enGB" for GB and "en", "dkDK" for DK and
	 * "da" (Danish is "dk" there, as in the mobile site link), or the country's first language
	 * when none is in that locale's language.
	 */
	public static String getLanguageCountry(String countryCode, String locale) {
		String[] codes = ClsLoadLanguageText.GetData(countryCode)[1];
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].startsWith(locale.equalsIgnoreCase("da") ? "dk" : locale)) {
				return codes[i];
			}
		}
		return codes[0];
	}

	/**
	 * Moves the focus from the tab indicators into the shown tab, so its fields take typing.
	 */
	public static void switchFocus() {
		lastTabCon.getTabHost().getCurrentView().requestFocus();
	}

	public static Context getFavContext() {
		return lastTabCon;
	}

	/**
	 * The back key goes to the shown screen's goBack where it has one; otherwise the host handles
	 * it as a TabActivity does.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			Activity shown = getCurrentActivity();
			while (shown instanceof ActivityGroup) {
				shown = ((ActivityGroup) shown).getCurrentActivity();
			}
			if (shown instanceof ScrMobileHandOff) {
				((ScrMobileHandOff) shown).goBack();
				return true;
			}
			if (shown instanceof ScrHertzTv) {
				((ScrHertzTv) shown).goBack();
				return true;
			}
			if (shown instanceof ScrLocationSearch && ((ScrLocationSearch) shown).goBack()) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
