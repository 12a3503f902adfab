/*
 * Vertically centered placeholder for empty or failed screens. It inflates a layout, moves that
 * layout's image, message and retry row into itself, and setViewInfo then decides what is shown.
 */
package com.lansara.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansara.map.R;

public class EmptyPageView extends LinearLayout {
    private ImageView mIVDecor;
    private LinearLayout mLLRetry;
    private TextView mTVMessage;

    public EmptyPageView(Context context) {
        super(context);
        init();
    }

    public EmptyPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.view_emptypageview, this, false);

        mIVDecor = (ImageView) viewGroup.findViewById(R.id.emptypageview_iv_decor);
        mLLRetry = (LinearLayout) viewGroup.findViewById(R.id.emptypageview_ll_retry);
        mTVMessage = (TextView) viewGroup.findViewById(R.id.emptypageview_tv_message);

        // The three children must leave the inflated parent first, because addView throws when a
        // child already has a parent.
        viewGroup.removeAllViews();

        // Adding them in this order sets the on-screen order, top to bottom, whatever order the
        // layout file used.
        addView(mIVDecor);
        addView(mTVMessage);
        addView(mLLRetry);
    }

    public void setViewInfo(int decor, int message, boolean showRetry) {
        // A decor id of 0 hides the image; otherwise the image is set and made visible again after
        // an earlier hide.
        if (decor == 0) {
            mIVDecor.setVisibility(GONE);
        } else {
            mIVDecor.setImageResource(decor);
            mIVDecor.setVisibility(VISIBLE);
        }
        // message is a string resource id, passed to setText(int).
        mTVMessage.setText(message);
        mLLRetry.setVisibility(showRetry ? VISIBLE : GONE);
    }
}
