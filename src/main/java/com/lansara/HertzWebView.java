/*
 * A WebView that requests focus each time it is touched, after its usual touch handling.
 */
package com.lansara;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 
 * WebView that requests focus whenever it is touched.
 * 
 *
 */
public class HertzWebView extends WebView
{

	public HertzWebView(Context context)
	{
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean parHandle = super.onTouchEvent(ev);
		// Runs after the superclass handling, and that result is returned unchanged.
		requestFocus();
		return parHandle;
	}

	public HertzWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
