/*
 * Shows an optional left icon, an optional right icon and a message line inside a PeakaView. init
 * inflates a layout without attaching it, keeps references to its three children, moves them into
 * this view, then applies any XML attributes to the text. setViews later shows or hides each child
 * by resource id, so it depends on the fields init assigns and must run after init.
 */
package com.lansara.map.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansara.map.R;

public class SimplePeakaView extends PeakaView{

	private ImageView mIVLeft;
	private ImageView mIVRight;
	private TextView mTVText;
	
	public SimplePeakaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimplePeakaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimplePeakaView(Context context) {
		super(context);
	}

	/**
	 * An id of 0 hides the matching child with GONE, which also frees its space; any other id
	 * shows it and loads that resource. For example, setViews(0, icon, text) hides only the left
	 * icon.
	 */
	public void setViews(int leftIconId, int rightIconId, int stringId){
		if(leftIconId == 0){
			mIVLeft.setVisibility(View.GONE);
		}else{
			mIVLeft.setVisibility(View.VISIBLE);
			mIVLeft.setImageResource(leftIconId);
		}
		if(rightIconId == 0){
			mIVRight.setVisibility(View.GONE);
		}else{
			mIVRight.setVisibility(View.VISIBLE);
			mIVRight.setImageResource(rightIconId);
		}
		if(stringId == 0){
			mTVText.setVisibility(View.GONE);
		}else{
			mTVText.setVisibility(View.VISIBLE);
			mTVText.setText(stringId);
		}
	}
	
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing false inflates without attaching, so the children can be moved into this view
		// one by one below.
		ViewGroup vg = (ViewGroup)li.inflate(R.layout.view_simplepeakaview, this, false);
		mIVLeft = (ImageView) vg.findViewById(R.id.simplepeakaview_iv_left);
		mIVRight = (ImageView) vg.findViewById(R.id.simplepeakaview_iv_right);
		mTVText = (TextView) vg.findViewById(R.id.simplepeakaview_tv_message);
		// move the inflated children directly into this view
		vg.removeAllViews();
		// addView fails if a child still has a parent, so the removal above must come first; the
		// order of these calls sets the children's order in this view.
		addView(mIVLeft);
		addView(mIVRight);
		addView(mTVText);
		// Without attributes, the text keeps the settings from the inflated layout.
		if (attrs != null){
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimplePeakaView);
			try {
				// A missing text attribute leaves the layout's text unchanged, while the typeface,
				// size and colour below are always set, falling back to defaults.
				String text = a.getString(R.styleable.SimplePeakaView_android_text);
				if (text != null) mTVText.setText(text);
				
				Typeface typeface = a.getBoolean(R.styleable.SimplePeakaView_isBold, false) ? Typeface.DEFAULT_BOLD :Typeface.DEFAULT;
				mTVText.setTypeface(typeface);

				// getDimensionPixelSize already converts to pixels, so COMPLEX_UNIT_PX applies the
				// size without scaling it a second time.
				mTVText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.SimplePeakaView_android_textSize, context.getResources().getDimensionPixelSize(R.dimen.generic_text_size)));
				
				mTVText.setTextColor(a.getColor(R.styleable.SimplePeakaView_android_textColor, context.getResources().getColor(android.R.color.white))); 
			} 
			finally {
				// Recycling in finally returns the TypedArray even if a lookup above throws.
				a.recycle();  
			}
		}
	}
	
}
