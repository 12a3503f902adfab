package com.lansara.cordova.datepicker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * Time dialog whose minutes come in steps of TIME_PICKER_INTERVAL. The minute wheel shows the
 * steps, and the listener gets the real minute, e.g. 30 for the second step.
 */
public class IntervalTimePickerDialog extends TimePickerDialog
{
	private static final int TIME_PICKER_INTERVAL = 30;
	private final OnTimeSetListener timeSetListener;
	private TimePicker timePicker;

	public IntervalTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView)
	{
		// The Holo theme gives the wheel picker, whose minute wheel can show the steps.
		super(context, android.R.style.Theme_Holo_Light_Dialog, null, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);
		timeSetListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Resources system = Resources.getSystem();
		timePicker = (TimePicker) findViewById(system.getIdentifier("timePicker", "id", "android"));
		NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(system.getIdentifier("minute", "id", "android"));
		String[] steps = new String[60 / TIME_PICKER_INTERVAL];
		for (int i = 0; i < steps.length; i++)
		{
			steps[i] = String.format("%02d", i * TIME_PICKER_INTERVAL);
		}
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(steps.length - 1);
		minutePicker.setDisplayedValues(steps);
		// The picker's own listener moves the hour when the minutes wrap; with two steps every
		// change would look like a wrap, so steps change the minute only.
		minutePicker.setOnValueChangedListener(null);
	}

	@Override
	public void updateTime(int hourOfDay, int minute)
	{
		super.updateTime(hourOfDay, minute / TIME_PICKER_INTERVAL);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == BUTTON_POSITIVE && timeSetListener != null)
		{
			timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
		}
		else
		{
			super.onClick(dialog, which);
		}
	}
}
