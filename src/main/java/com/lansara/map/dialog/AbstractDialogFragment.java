package com.lansara.map.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base of the map screens' dialogs. Each dialog carries its tag name in its arguments, reaches
 * its host activity through AbstractDialogAdapter, and tells the host's OnDismissListener when it
 * is dismissed.
 */
public abstract class AbstractDialogFragment extends DialogFragment {

	public static final String ARG_TAG_NAME = "ARG_TAG_NAME";

	/**
	 * Called with the dialog's tag name and its arguments.
	 */
	public interface OnDismissListener {
		public void onDismiss(String dialogTagName, Bundle dialogInputData);
	}

	public interface AbstractDialogAdapter {
		public void dismissAbstractDialog(String tagName);
	}

	protected AbstractDialogAdapter mAbstractDialogAdapter;
	private OnDismissListener mOnDismissListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement both interfaces, or these casts throw
		// ClassCastException.
		mAbstractDialogAdapter = (AbstractDialogAdapter) activity;
		mOnDismissListener = (OnDismissListener) activity;
	}

	@Override
	public void onDetach() {
		mAbstractDialogAdapter = null;
		mOnDismissListener = null;
		super.onDetach();
	}

	public String getTagName() {
		return getArguments().getString(ARG_TAG_NAME);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss(getTagName(), getArguments());
		}
	}
}
