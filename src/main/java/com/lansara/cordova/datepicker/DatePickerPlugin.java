/*
 * execute passes every action to show, which reads mode, date (as month/day/year hour:minute),
 * minDate and maxDate from the first options object, then builds the dialogs inside a Runnable
 * posted to the UI thread. The date dialog and the parsed hour and minute live in instance fields
 * that TimeSetListener and the time dialog read later, so a second call replaces the first call's
 * dialog. Where the picker can't be reached through getDatePicker, the limits are enforced by
 * DateLimiter resetting the picker instead of by setMinDate and setMaxDate.
 */
package com.lansara.cordova.datepicker;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a date dialog and then, on Done, a time dialog; mode "time" shows the time dialog alone,
 * for the options' date. The callback receives the combined result, or an empty string on Cancel.
 */
@SuppressLint("NewApi")
public class DatePickerPlugin extends CordovaPlugin
{
	private final String pluginName = "DatePickerPlugin";
	private static final String ACTION_DATE = "date";
	private static final String ACTION_TIME = "time";
	public DatePickerDialog dateDialog;
	public int ihour=0;
	public int iminute=0;
	public Date date=new Date();

	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext)
	{
		Log.d(pluginName, "DatePicker called with options: " + data);
		// The action argument is ignored; the mode in the options picks the flow, and execute
		// returns true for any action.
		show(data, callbackContext);
		return true;
	}
	
	public void show(JSONArray data, CallbackContext callbackContext)
	{
		final Context currentCtx = cordova.getActivity();
		String dateAction = ACTION_DATE;
		String clearText = "";
		long minDateLong = 0, maxDateLong = 0;
		// A JSONException before these fields are read leaves day, month and year at -1, the mode
		// at date and both limits at 0.
		int mDay = -1;
		int mMonth = -1;
		int mYear = -1;
		
		try
		{
			JSONObject obj = data.getJSONObject(0);
			
			dateAction = obj.getString("mode");
			String optionDate=obj.getString("date");
			Log.d(pluginName,"-->"+optionDate);
			
			// The date and time are split on a space, then on slashes and a colon; a month of 3
			// becomes 2 because the picker counts months from zero.
			String[] s = optionDate.split(" ");
			String[] s1 = s[0].split("/");
			mMonth = Integer.parseInt(s1[0])-1;
			mDay = Integer.parseInt(s1[1]);
			mYear = Integer.parseInt(s1[2]);
			
			String[] s2 = s[1].split(":");
			ihour = Integer.parseInt(s2[0]);
			iminute = Integer.parseInt(s2[1]);
			Log.d(pluginName,"->"+mYear+mMonth+mDay);	
			
			// Both limits are epoch milliseconds, as they are later passed to setTimeInMillis; 0
			// means no limit in both flows below.
			minDateLong = obj.getLong("minDate");
			maxDateLong = obj.getLong("maxDate");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		final int    yearFinal 		  = mYear;
		final int    monthFinal 	  = mMonth;
		final int    dayFinal 		  = mDay;
		final String clearButtonText  = clearText;
		final long   minDate          = minDateLong;
		final long   maxDate          = maxDateLong;
		
		// Inside the Runnables, this refers to the Runnable, so the plugin is captured
		// here.
		final DatePickerPlugin plugin = this;
		// Opens the time dialog; the date flow calls it from Done, the time flow at once.
		final DialogInterface.OnClickListener showTimeDialog = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dateDialog, int which) 
			{
				// A new listener per click binds this call's callback context.
				TimeSetListener tsl = new TimeSetListener(plugin, callbackContext);
				
				IntervalTimePickerDialog timeDialog= new IntervalTimePickerDialog
						(currentCtx,tsl,ihour,iminute, false);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					timeDialog.setCancelable(true);
					timeDialog.setCanceledOnTouchOutside(true);
				
					if(!clearButtonText.isEmpty())
					{
					//If the clear button text is provided set it here
					timeDialog.setButton(DialogInterface.BUTTON_NEUTRAL, clearButtonText, new NegativeButtonListener(callbackContext));
					}
					timeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new NegativeButtonListener(callbackContext));
				}
				// Back or a tap outside the time dialog answers with an empty string through
				// CancelListener.
				timeDialog.setOnCancelListener(new CancelListener(callbackContext));
				timeDialog.show();
			}
		};

		Runnable runnable;
		if (ACTION_TIME.equalsIgnoreCase(dateAction)) 
		{
			runnable = new Runnable() 
			{
				@Override
				public void run() 
				{
					// The time dialog alone; TimeSetListener reads the options' date from this
					// dialog, which is not shown.
					dateDialog = new DatePickerDialog(currentCtx, null, yearFinal, monthFinal, dayFinal);
					// Calling the listener directly skips the date step; the which value is not
					// read by it.
					showTimeDialog.onClick(dateDialog, DialogInterface.BUTTON_POSITIVE);
				}
			};
		}
		else if (ACTION_DATE.equalsIgnoreCase(dateAction))
		{
					runnable = new Runnable()
				{

					@Override
					public void run()
					{
						LOG.d("Hertz", "dateset listener set");
						dateDialog = new DatePickerDialog(currentCtx, null,yearFinal, monthFinal , dayFinal);
						final Calendar minDateCal = Calendar.getInstance();
						minDateCal.setTimeInMillis(minDate);

						final Calendar maxDateCal = Calendar.getInstance();
						maxDateCal.setTimeInMillis(maxDate);
						
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						{
							DatePicker dp = dateDialog.getDatePicker();
							
							/** we need to conditionally set min or max date onto the dialog,
							 * elsewhere there are just buttons on top and it leads to
							 * error IllegalArgumentException: maxDate must be >= minDate
							 */
							if(minDate > 0)
								dp.setMinDate(minDate);
							// For example, minDate 0 and maxDate 5000 set only the max, while
							// minDate 5000 and maxDate 3000 set only the min.
							if(maxDate > 0 && maxDate > minDate)
								dp.setMaxDate(maxDate);
						
							dateDialog.setCancelable(true);
							dateDialog.setCanceledOnTouchOutside(true);
							dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new NegativeButtonListener(callbackContext));
							dateDialog.setOnCancelListener(new CancelListener(callbackContext));
							// Done opens the time dialog instead of answering, so a chosen date
							// alone never reaches the callback.
							dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done", showTimeDialog);
						} else {
					        
							Field mDatePickerField = null;
							
							try {
								// Without getDatePicker, the picker is read from the dialog's
								// private field by reflection.
								mDatePickerField = dateDialog.getClass().getDeclaredField("mDatePicker");
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							}
							
							mDatePickerField.setAccessible(true);
							
							DatePicker pickerView = null;
							try {
								pickerView = (DatePicker) mDatePickerField.get(dateDialog);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							
							final Calendar startDate = Calendar.getInstance();
							startDate.setTimeInMillis(minDate);

							final Calendar endDate = Calendar.getInstance();
							endDate.setTimeInMillis(maxDate);

							// The limits are split into year, zero-based month and day in the
							// device's time zone, so DateLimiter can compare them with the values
							// the picker reports.
							final int 	minYear  = startDate.get(Calendar.YEAR);
							final int 	minMonth = startDate.get(Calendar.MONTH);
							final int 	minDay   = startDate.get(Calendar.DAY_OF_MONTH);
							
							final int 	maxYear  = endDate.get(Calendar.YEAR);
							final int 	maxMonth = endDate.get(Calendar.MONTH);
							final int 	maxDay   = endDate.get(Calendar.DAY_OF_MONTH);

							if(startDate != null || endDate != null) {
								
								// init sets the starting date and registers DateLimiter as the
								// listener that runs on every change.
								pickerView.init(yearFinal, monthFinal, dayFinal,
									new DateLimiter(minYear, minDate, minDay, maxDay, maxDate, maxMonth, maxYear, minMonth));
							}
						}
						dateDialog.show();
					}
				};
		}else
		{
			Log.d(pluginName, "Unknown action. Only 'date' or 'time' are valid actions");
			return;
		}

		// The dialogs are created and shown on the UI thread; show returns at once and the answer
		// arrives later through the listeners.
		cordova.getActivity().runOnUiThread(runnable);
	}
	
	private final class TimeSetListener implements TimePickerDialog.OnTimeSetListener 
	{
		private final CallbackContext callbackContext;

		private TimeSetListener(final DatePickerPlugin plugin, final CallbackContext callbackContext) {
			this.callbackContext = callbackContext;
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		{
			// Only hour and minute are taken from this calendar; the date part of the answer comes
			// from dateDialog.
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mCalendar.set(Calendar.MINUTE, minute);
   
			// Locale.US keeps the AM/PM marker in English, so 14:05 formats as 02:05 PM and the
			// answer reads as month/day/year, 02:05 PM.
			SimpleDateFormat mSDF = new SimpleDateFormat("hh:mm a",Locale.US);
			String time= mSDF.format(mCalendar.getTime());
			// getMonth is zero-based, hence the +1 to return to the numbering used in the options.
			String dates=Integer.toString(dateDialog.getDatePicker().getMonth()+1)+"/"+
							Integer.toString(dateDialog.getDatePicker().getDayOfMonth())+"/"+
							Integer.toString(dateDialog.getDatePicker().getYear())+", "+ time;
			PluginResult result = new PluginResult(PluginResult.Status.OK, dates);
			// Without keep-callback this is the final answer for the call.
			result.setKeepCallback(false);
			callbackContext.sendPluginResult(result);
		}
	};

	private static final class NegativeButtonListener implements DialogInterface.OnClickListener
	{
		private final CallbackContext callbackContext;
		private NegativeButtonListener(final CallbackContext callbackContext)
		{
			this.callbackContext = callbackContext;
		}
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Sends an empty string as success, then a NO_RESULT result without keep-callback.
			callbackContext.success("");
			PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT, "");
			result.setKeepCallback(false);
			callbackContext.sendPluginResult(result);
		}
	};
	
	private static final class CancelListener implements DialogInterface.OnCancelListener
	{
		private final CallbackContext callbackContext;
		private CancelListener(final CallbackContext callbackContext)
		{
			this.callbackContext = callbackContext;
		}
		public void onCancel(DialogInterface dialog) {
			// Back or a tap outside gives the same empty-string success as the Cancel button.
			callbackContext.success("");
		}
	};
	
	/**
	 * Pulls the picker back inside the limits each time the user moves past them, for the path
	 * where setMinDate and setMaxDate are not applied.
	 */
	private static final class DateLimiter implements DatePicker.OnDateChangedListener
	 { 		
		 private final int minYear;
		 private final long minDate;
		 private final int minDay;
		 private final int maxDay;
		 private final long maxDate;
		 private final int maxMonth;
		 private final int maxYear;
		 private final int minMonth;
		 
		private DateLimiter (
            final int minYear,
            final long minDate,
			final int minDay,
			final int maxDay,
			final long maxDate,
			final int maxMonth,
			final int maxYear,
	        final int minMonth)
		{
			this.minYear = minYear;
			this.minDate = minDate;
			this.minDay	 = minDay;
			this.maxDay = maxDay;
			this.maxDate = maxDate;
			this.maxMonth = maxMonth;
			this.maxYear = maxYear;
			this.minMonth = minMonth;
		}
 	    public void onDateChanged(
                DatePicker view,
                int      year,
                int      month,
                int		 day) 
 	    {
			 /** this will apply our date constraints to the new dialog when
			  * it is spun and updated */
			if(maxDate > 0
					&& maxDate > minDate
					&& (year  > maxYear
						|| (month > maxMonth && year == maxYear)
						|| (day   > maxDay   && year == maxYear && month == maxMonth)))
			{
				// With a max of day 10 in month 5 of its year, choosing day 12 of that month snaps
				// back to day 10; this check is skipped under the same conditions as setMaxDate.
				view.updateDate(maxYear, maxMonth, maxDay);
			}
			
			// Only minDate being positive gates this check; unlike the max check, it does not
			// depend on maxDate.
			if(minDate > 0
						&& (year  < minYear
							|| (month < minMonth && year == minYear)
							|| (day   < minDay   && year == minYear && month == minMonth)))
			{
				view.updateDate(minYear, minMonth, minDay);
			}
 	    }
	 };
};
