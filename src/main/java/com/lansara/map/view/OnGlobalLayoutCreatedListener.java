/*
 * One-shot layout callback: creating it registers it with the view's tree observer, and on the
 * first global layout it removes itself and calls onLayoutCreated once. If the observer is not
 * alive at creation, it never runs.
 */
package com.lansara.map.view;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class OnGlobalLayoutCreatedListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View mView;

    public OnGlobalLayoutCreatedListener(View view) {
        mView = view;
        if (mView.getViewTreeObserver().isAlive()) {
            mView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        onLayoutCreated();
    }

    public abstract void onLayoutCreated();
}
