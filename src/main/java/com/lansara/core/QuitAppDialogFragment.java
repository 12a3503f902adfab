/*
 * Builds an alert from string resources with quit and cancel buttons. Only the quit button reports
 * back, through the host activity attached in onAttach.
 */
package com.lansara.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lansara.R;

/**
 * Asks whether to quit the app. Its quit button tells the host activity, which must implement
 * QuitAppDialogListener.
 */
public class QuitAppDialogFragment extends DialogFragment
{
	public interface QuitAppDialogListener
	{
		public void onQuitButtonClicked( DialogFragment dialog );
	}

	private QuitAppDialogListener listener;

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		// Throws ClassCastException when the host activity does not implement
		// QuitAppDialogListener.
		listener = (QuitAppDialogListener) activity;
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		return new AlertDialog.Builder( getActivity() )
				.setMessage( R.string.quit_app_message )
				.setPositiveButton( R.string.quit_app_quit, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						// Passes this fragment, not the DialogInterface; the host decides what
						// quitting means. Cancel, with a null listener, only closes the dialog.
						listener.onQuitButtonClicked( QuitAppDialogFragment.this );
					}
				} )
				.setNegativeButton( android.R.string.cancel, null )
				.create();
	}
}
