/*
 * Dialog fragment with one layout holding a title, a message and two buttons, filled in through
 * AlertDialogHolder. In onAttach, the host activity is taken as the OnViewCreatedListener unless a
 * subclass returns false from onViewCreatedListenerRequired. Each time the view is inflated, the
 * holder rebinds to the new views and the listener is called to set texts and buttons. newInstance
 * builds a retained, tag-named instance.
 */
package com.lansara.map.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lansara.map.R;

/**
 * pre instanciated fragment that is used to display messages to user via dialog
 * the message could be set programatically via AlertDialogHolder
 */
public class AlertDialogFragment extends AbstractDialogFragment {
	
	public interface OnViewCreatedListener {
		public void onViewCreated(AlertDialogHolder holder, String dialogTag);
	}
	
	/**
	 * Set in onAttach and called from onCreateView after the holder has bound the fresh views.
	 */
	protected OnViewCreatedListener mOnViewCreatedListener;
	protected AlertDialogHolder mAlertDialogHolder;
	
	public class AlertDialogHolder {
		
		private TextView mTVTitle;
		private TextView mTVMessage;
		private Button mBNegative;
		private Button mBPositive;
		
		/**
		 * Default button action: dismisses this dialog by its tag through the base class's
		 * adapter.
		 */
		private OnClickListener mDismissOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAbstractDialogAdapter.dismissAbstractDialog(getTagName());
			}
		};

		
		/**
		 * Must run before any setter, because every setter dereferences these views.
		 */
		private void getViews(View view) {
			mTVTitle = (TextView)view.findViewById(R.id.alertdialog_tv_title);
			mTVMessage = (TextView)view.findViewById(R.id.alertdialog_tv_message);
			mBNegative = (Button)view.findViewById(R.id.alertdialog_b_negative);
			mBPositive = (Button)view.findViewById(R.id.alertdialog_b_positive);
		}
		
		public void setTitle(int resId) {
			// A resource id of 0 leaves the view as the layout defines it; the same rule applies
			// to every int setter here.
			if (resId != 0) {
				mTVTitle.setText(resId);
				mTVTitle.setVisibility(View.VISIBLE);
			}
		}
		
		public void setMessage(int resId) {
			if (resId != 0) {
				mTVMessage.setText(resId);
				mTVMessage.setVisibility(View.VISIBLE);
			}
		}
		
		public void setMessage(String message) {
			if (message != null) {
				mTVMessage.setText(message);
				mTVMessage.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * @param listener if listener is null dialog is dismissed when user clicks button
		 */
		public void setNegativeButton(int resId, OnClickListener listener) {
			// A null listener becomes a plain dismiss, so the button always does something when
			// shown.
			if (listener == null) {
				listener = mDismissOnClickListener;
			}
			
			// With resId 0 the button is left untouched, even if a listener was passed.
			if (resId != 0) {
				mBNegative.setText(resId);
				mBNegative.setOnClickListener(listener);
				mBNegative.setVisibility(View.VISIBLE);
			}	
		}
		
		/**
		 * @param listener if listener is null dialog is dismissed when user clicks button
		 */
		public void setPositiveButton(int resId, OnClickListener listener) {
			if (listener == null) {
				listener = mDismissOnClickListener;
			}
			
			if (resId != 0) {
				mBPositive.setText(resId);
				mBPositive.setOnClickListener(listener);
				mBPositive.setVisibility(View.VISIBLE);
			}	
		}
		
		public void setPositiveButtonStyle(int drawableResource, int colorResource) {
			if (drawableResource != 0) {
				mBPositive.setBackgroundResource(drawableResource);
			}
			
			if (colorResource != 0) {
				// colorResource is a color resource id, resolved through the fragment's resources,
				// not a color value.
				mBPositive.setTextColor(getResources().getColor(colorResource));
			}
		}
		
		/**
		 * allows for more customization that simple begin available by AlertDialogHolder
		 */
		public TextView getMessageView() {
			return mTVMessage;
		}
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (onViewCreatedListenerRequired()) {
			// The host activity must implement OnViewCreatedListener, or this cast throws
			// ClassCastException.
			mOnViewCreatedListener = (OnViewCreatedListener)activity;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_dialog_alert, container, false);

		// With the instance retained, the holder is reused across view re-creation and only its
		// view references are refreshed.
		if (mAlertDialogHolder == null) {
			mAlertDialogHolder = new AlertDialogHolder();
		}
		
		mAlertDialogHolder.getViews(view);
		
		if (mOnViewCreatedListener != null) {
			mOnViewCreatedListener.onViewCreated(mAlertDialogHolder, getTagName());
		}
		
		return view;
	}
	
	
	public AlertDialogHolder getDialogHolder() {
		return mAlertDialogHolder;
	}
	
	protected boolean onViewCreatedListenerRequired() {
		return true;
	}
	
	/**
	 * @param cancellable - if fragment should be dismissable when user touches back button
	 */
	public static AlertDialogFragment newInstance(boolean cancellable, String tagName) {
		// create args
		Bundle args = new Bundle();
		args.putString(ARG_TAG_NAME, tagName);

		// create fragment
		AlertDialogFragment frag = new AlertDialogFragment();
		// Retained across configuration changes, so the holder and listener fields persist.
		frag.setRetainInstance(true);
		frag.setCancelable(cancellable);
		frag.setArguments(args);

		return frag;
	}
}
