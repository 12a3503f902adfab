/*
 * Settings screen for the club number, country of residence and language, plus static helpers for
 * a favourites list. Values live in ClsGlobalVar fields and are persisted in the default
 * SharedPreferences under "NumberOneClub", "Locale", "CountryOfResidence", "Language" and
 * "favorites". loadSavedIntoSession copies saved values into the globals at start. Picking a
 * country rebuilds the language spinner from ClsLoadLanguageText; any pick recomputes the locale,
 * and a changed locale is pushed to the tabs and the screen is reloaded.
 */
package com.lansara;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ScrPreferences extends Activity implements AdapterView.OnItemSelectedListener {
	private EditText edClubNumber;
	private Spinner spinCountry;
	private Spinner spinLanguage;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Static and set from outside; onCreate needs it as the inflater context, and it also shows
	 * the club-number guide and switches screens.
	 */
	static ClsAgHome clAgHome;
	/**
	 * Parallel to the CountryList array: a country spinner position indexes this array to get the
	 * code passed to ClsLoadLanguageText.
	 */
	private String[] strCountryCode;
	/**
	 * Orientation recorded when the layout was last built; checkOrientation rebuilds when it
	 * differs.
	 */
	public int iOrientation;
	
	/**
	 * With nothing saved, the defaults are an empty club number, "en", "United States" and
	 * "English". Empty pieces of the favourites string are skipped, so "" gives an empty list and
	 * "A,,B" gives [A, B].
	 */
	public static void loadSavedIntoSession(Context c){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		ClsGlobalVar.strNumberOneClubNumber = sp.getString("NumberOneClub", "");
		ClsGlobalVar.strLocale = sp.getString("Locale", "en");
		ClsGlobalVar.strCountryOfResidence = sp.getString("CountryOfResidence","United States");
		ClsGlobalVar.strLanguage = sp.getString("Language", "English");
		String sFavs = sp.getString("favorites", "");
		String[] sArr = sFavs.split(",");
		ClsGlobalVar.strListFavorites = new ArrayList<String>();
		for (int i=0;i<sArr.length;i++){
			if (sArr[i].length()>0){
				ClsGlobalVar.strListFavorites.add(sArr[i]);
			}
		}
	}
	/**
	 * Matches case-insensitively and removes only the first match, otherwise appends. Either way
	 * the list is saved, and the return is whether the code is now a favourite. For example, with
	 * [ABC], toggleFavorite("abc") removes it and returns false.
	 */
	public static boolean toggleFavorite(String strOAG){
		boolean found = false;
		for (int i=0;i<ClsGlobalVar.strListFavorites.size();i++){
			if (ClsGlobalVar.strListFavorites.get(i).equalsIgnoreCase(strOAG)){
				ClsGlobalVar.strListFavorites.remove(i);
				found = true;
				break;
			}
		}
		if (!found) {
			ClsGlobalVar.strListFavorites.add(strOAG);
		}
		saveFavorites();
		return !found;
	}
	public static boolean isFavorite(String strOAG){
		boolean found = false;
		for (int i=0;i<ClsGlobalVar.strListFavorites.size();i++){
			if (ClsGlobalVar.strListFavorites.get(i).equalsIgnoreCase(strOAG)){
				found = true;
				break;
			}
		}
		return found;
	}
	/**
	 * Being static, it takes its context from tabControlActivity.getFavContext(); commit writes
	 * synchronously.
	 */
	public static void saveFavorites(){
		SharedPreferences prefs =  PreferenceManager
        .getDefaultSharedPreferences( tabControlActivity.getFavContext() );
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString("favorites", getCommaListFavorites());
		prefEditor.commit();
	}
	/**
	 * Joins with commas, e.g. [A, B, C] gives "A,B,C" and an empty list gives "". A code holding a
	 * comma would come back as two entries after loadSavedIntoSession.
	 */
	public static String getCommaListFavorites(){
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<ClsGlobalVar.strListFavorites.size();i++){
			if (i>0){
				sb.append(",");
			}
			sb.append(ClsGlobalVar.strListFavorites.get(i));
		}
		return sb.toString();
	}
	/**
	 * The result depends only on the language name, matched case-insensitively. For example,
	 * "french" gives "fr", and any name not listed gives "en".
	 */
	public static String getLocale(String strCountryToFind, String strLanguageToFind){
		if (strCountryToFind.equalsIgnoreCase("United States))")){
		}
		String strTempLanguage;
		if (strLanguageToFind.equalsIgnoreCase("English")){
			strTempLanguage="en";
		} else if (strLanguageToFind.equalsIgnoreCase("German")) {
			strTempLanguage="de";
		} else if (strLanguageToFind.equalsIgnoreCase("Czech")) {
			strTempLanguage="cs";
		} else if (strLanguageToFind.equalsIgnoreCase("Czech")) {
			strTempLanguage="cs";
		} else if (strLanguageToFind.equalsIgnoreCase("Danish")) {
			strTempLanguage="da";
		} else if (strLanguageToFind.equalsIgnoreCase("Finnish")) {
			strTempLanguage="fi";
		} else if (strLanguageToFind.equalsIgnoreCase("French")) {
			strTempLanguage="fr";
		} else if (strLanguageToFind.equalsIgnoreCase("Italian")) {
			strTempLanguage="it";
		} else if (strLanguageToFind.equalsIgnoreCase("Japanese")) {
			strTempLanguage="ja";
		} else if (strLanguageToFind.equalsIgnoreCase("Korean")) {
			strTempLanguage="ko";
		} else if (strLanguageToFind.equalsIgnoreCase("Spanish")) {
			strTempLanguage="es";
		} else if (strLanguageToFind.equalsIgnoreCase("Dutch")) {
			strTempLanguage="nl";
		} else if (strLanguageToFind.equalsIgnoreCase("Norwegian")) {
			strTempLanguage="no";
		} else if (strLanguageToFind.equalsIgnoreCase("Portuguese")) {
			strTempLanguage="pt";
		} else if (strLanguageToFind.equalsIgnoreCase("Swedish")) {
			strTempLanguage="sv";
		} else if (strLanguageToFind.equalsIgnoreCase("Chinese")) {
			strTempLanguage="zh";
		} else {
			strTempLanguage="en";
		}
		return strTempLanguage;
	}
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The layout is inflated through clAgHome's inflater rather than this activity's.
		LayoutInflater inflater = LayoutInflater.from(clAgHome);
		View v = inflater.inflate(R.layout.preflayout, null);
		setContentView(v);
		iOrientation = getWindowManager().getDefaultDisplay().getOrientation();
        strCountryCode = getResources().getStringArray(R.array.CountryValueList);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        edClubNumber = (EditText) findViewById(R.id.EditText01);
        edClubNumber.setText(ClsGlobalVar.strNumberOneClubNumber);
        edClubNumber.addTextChangedListener(new TextWatcher(){
        	// Cuts the text to 40 characters, then strips the listed punctuation and all
        	// whitespace, e.g. "12 34#5" becomes "12345". Rewriting the Editable fires this
        	// watcher again; the second pass finds nothing to change, so the length check stops
        	// the loop.
        	public void afterTextChanged(Editable s){
        		String temp = s.toString();
        		if (temp.length()>40){ 
        			temp = temp.substring(0,40);
        		}
        		if (temp.length() >0){
        			temp = temp.replaceAll("[\\+\\*\\~\\`\\!\\#\\$\\%\\^\\&\\(\\)\\=\\{\\[\\}\\]\\|\\\\;\\:\\'\"\\?\\/\\,\\<\\>\\s]", "");
        			if(s.toString().length()!=temp.length()){
        				s.clear();
        				s.insert(0, temp);
        			}
        		}
        	}
      		public void beforeTextChanged(CharSequence s, int start, int count, int after){}
      		public void onTextChanged(CharSequence s, int start, int before, int count){}
         });
        spinCountry = (Spinner) findViewById(R.id.Spinner01);
		ArrayAdapter<CharSequence> countryAdapter = ArrayAdapter.createFromResource(
				this, R.array.CountryList, android.R.layout.simple_spinner_item);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinCountry.setAdapter(countryAdapter);
		// The saved country name gives the spinner position, which also indexes strCountryCode in
		// changeLanuageOptions.
		int iCountryPos = countryAdapter.getPosition(ClsGlobalVar.strCountryOfResidence);
		spinCountry.setSelection(iCountryPos);
		spinCountry.setOnItemSelectedListener(this);
		changeLanuageOptions(iCountryPos);
        edClubNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {                 

            	       // Only a key event carrying Enter validates the number; a null event, as
            	       // from an IME action button, does nothing. Returning true consumes every
            	       // editor action.
            	       if ( event != null ){
            	              if ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER ){

                                  InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                  imm.hideSoftInputFromWindow(edClubNumber.getWindowToken(), 0);
                                  checkClubNumber();

            	              }

            	          }

            	          return true;
            	        }
            	    });
		
	}
	/**
	 * Row 0 of the loaded data holds the language names; each is cut at its first "/", e.g. "A/B"
	 * becomes "A". The names are changed inside the returned array itself.
	 */
	public String[] getLanguageChoices(String strCountryCode){
		String[][] languageOptions;
		languageOptions = ClsLoadLanguageText.GetData(strCountryCode);
		String[] languageNames = languageOptions[0];
		String[] splitItem;
		for (int i=0;i<languageNames.length;i++){
			splitItem = languageNames[i].split("/");
			languageNames[i] = splitItem[0];
		}
		return languageNames;
	}
	public void checkClubNumber(){		
		String tempClubNumber = edClubNumber.getText().toString().trim();
		// Accepted: digits only, of any length, or 8 to 40 characters of letters, digits, '@',
		// '.', '_' and '-' with at least one letter. So "12345" and "abc12345" pass, but "ab1"
		// does not. A rejected non-empty value clears the field and shows the guide. The saved
		// value is then "", as it is for empty input.
		if (tempClubNumber.matches("[0-9]+") || ((tempClubNumber.matches("[@0-9\\.\\_\\-]*[a-zA-Z]+[@a-zA-Z0-9\\.\\_\\-]*")) && (tempClubNumber.length()<=40 && tempClubNumber.length()>=8))){
			
		}else {
			if (tempClubNumber.length()>0){
				tempClubNumber = "";
				clAgHome.displayNumberOneClubGuide();
				edClubNumber.setText("");
			}
		}
		ClsGlobalVar.strNumberOneClubNumber = tempClubNumber;
		editor.putString("NumberOneClub", ClsGlobalVar.strNumberOneClubNumber);
		editor.commit();
	}
	public void savePref(){
		// The club number is validated and committed on its own first; the other three keys follow
		// in a second commit.
		checkClubNumber();
		editor.putString("Locale", ClsGlobalVar.strLocale);
		editor.putString("CountryOfResidence", ClsGlobalVar.strCountryOfResidence);
		editor.putString("Language", ClsGlobalVar.strLanguage);
		editor.commit();
	}
	/**
	 * Clears only the field; the global and the saved value change only when checkClubNumber next
	 * runs.
	 */
	public void Reset(){
		edClubNumber = (EditText) findViewById(R.id.EditText01);
		edClubNumber.setText("");
	}
	/**
	 * If the current language is not among the new country's choices, the first choice is taken
	 * and written back to the global, so strLanguage always names an entry of this spinner.
	 */
	public void changeLanuageOptions(int iCountrySelectionPosition){
        spinLanguage = (Spinner) findViewById(R.id.Spinner02);
		ArrayAdapter<String> langA = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getLanguageChoices(strCountryCode[iCountrySelectionPosition]));
		langA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinLanguage.setAdapter(langA);
		// Both spinners share this listener; onItemSelected tells them apart by comparing against
		// spinCountry.
		spinLanguage.setOnItemSelectedListener(this);
		int lanPos = langA.getPosition(ClsGlobalVar.strLanguage);
		if (lanPos<0){
			lanPos=0;
		}
		ClsGlobalVar.strLanguage = langA.getItem(lanPos);

		spinLanguage.setSelection(lanPos);
	}
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		Spinner spinner = (Spinner) parent;
		SpinnerAdapter sa = spinner.getAdapter();
		Object item = sa.getItem(position);
		String strOldLocale;
		strOldLocale = ClsGlobalVar.strLocale;
		if (spinner == spinCountry){
			// A country pick is acted on only when the name differs, so re-selecting the same
			// country keeps the language list.
			if (!ClsGlobalVar.strCountryOfResidence.equalsIgnoreCase(item.toString())){
				ClsGlobalVar.strCountryOfResidence = item.toString();
				changeLanuageOptions(position);
			}
		} else {
			ClsGlobalVar.strLanguage = item.toString();
		}
		ClsGlobalVar.strLocale = getLocale(ClsGlobalVar.strCountryOfResidence, ClsGlobalVar.strLanguage);
		// Tabs are updated and the screen reloaded only when the locale code actually changes,
		// e.g. English to French ("en" to "fr"), not when a pick maps to the same code.
		if (!strOldLocale.equalsIgnoreCase(ClsGlobalVar.strLocale)){
			tabControlActivity.changeLocale(ClsGlobalVar.strLocale);
			tabControlActivity.updateTabToNewLocale();
			clAgHome.switchScreen(ClsAgHome.strPref);
		}
	
	}
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing.
	}
	public void onPause() {
		super.onPause();
		EditText tv = (EditText) this.findViewById(R.id.EditText01);
		InputMethodManager imm = (InputMethodManager)getSystemService(
	      Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard so it does not stay open after this screen leaves.
		imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
	}
	/**
	 * Repeats onCreate's view setup with a freshly inflated layout when the orientation differs
	 * from the recorded one, then records the new orientation. It runs from both onResume and
	 * onConfigurationChanged.
	 */
	public void checkOrientation(){
		int currentOrientation = getWindowManager().getDefaultDisplay().getOrientation();
		if (currentOrientation != iOrientation){
			LayoutInflater inflater = LayoutInflater.from(clAgHome);
			View v = inflater.inflate(R.layout.preflayout, null);
			setContentView(v);
			strCountryCode = getResources().getStringArray(R.array.CountryValueList);
	        sp = PreferenceManager.getDefaultSharedPreferences(this);
	        editor = sp.edit();
	        edClubNumber = (EditText) findViewById(R.id.EditText01);
	        edClubNumber.setText(ClsGlobalVar.strNumberOneClubNumber);
	        spinCountry = (Spinner) findViewById(R.id.Spinner01);
			ArrayAdapter<CharSequence> countryAdapter = ArrayAdapter.createFromResource(
					this, R.array.CountryList, android.R.layout.simple_spinner_item);
			countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinCountry.setAdapter(countryAdapter);
			int iCountryPos = countryAdapter.getPosition(ClsGlobalVar.strCountryOfResidence);
			spinCountry.setSelection(iCountryPos);
			spinCountry.setOnItemSelectedListener(this);
			changeLanuageOptions(iCountryPos);
			iOrientation = currentOrientation;
		}
	}
	public void onResume(){
		super.onResume();
		checkOrientation();
	}
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		checkOrientation();
	}
}
