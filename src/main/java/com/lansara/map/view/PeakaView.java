/*
 * Sliding panel that parks itself beyond one edge and animates in and out. The side and the show
 * and hide offsets for each axis come from XML attributes or the protected setters; all placement
 * and animation code reads them through the getters, so subclasses can override them. After the
 * first layout, a one-shot listener moves the view to its hidden spot. hide and show wait for a
 * layout while the size is still zero, then animate translationX for left or right and
 * translationY for top or bottom, cancelling any running animation first.
 */
package com.lansara.map.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lansara.map.R;

public class PeakaView extends RelativeLayout {
    protected static final int POSITION_LEFT = 1;
    protected static final int POSITION_RIGHT = 2;
    protected static final int POSITION_TOP = 3;
    protected static final int POSITION_BOTTOM = 4;

    /**
     * Show offsets are the translation the view rests at when shown; hide offsets are added to the
     * off-screen translation.
     */
    protected int mTranslationXShowOffset;
    protected int mTranslationYShowOffset;
    /**
     * For LEFT and TOP, a positive hide offset leaves that many pixels on screen; for RIGHT and
     * BOTTOM the same sign pushes the view further out, so leaving a strip visible there takes a
     * negative value.
     */
    protected int mTranslationXHideOffset;
    protected int mTranslationYHideOffset;
    protected int mPosition = POSITION_BOTTOM;

    /**
     * The only animator in use; each new slide cancels it before replacing it.
     */
    private ObjectAnimator mAnimator;
    /**
     * Changed when an animation starts, not when it ends, so it reports the target state while the
     * view is moving.
     */
    private boolean mIsHidden;

    public PeakaView(Context context) {
        super(context);
        init(context, null);
    }

    public PeakaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PeakaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void setTranslationYShowOffset(int translationYShowOffset) {
        mTranslationYShowOffset = translationYShowOffset;
    }

    protected void setTranslationYHideOffset(int translationYHideOffset) {
        mTranslationYHideOffset = translationYHideOffset;
    }

    protected void setTranslationXShowOffset(int translationXShowOffset) {
        mTranslationXShowOffset = translationXShowOffset;
    }

    protected void setTranslationXHideOffset(int translationXHideOffset) {
        mTranslationXHideOffset = translationXHideOffset;
    }

    protected void setPosition(int position) {
        mPosition = position;
    }

    protected int getTranslationYShowOffset() {
        return mTranslationYShowOffset;
    }

    protected int getTranslationYHideOffset() {
        return mTranslationYHideOffset;
    }

    protected int getTranslationXShowOffset() {
        return mTranslationXShowOffset;
    }

    protected int getTranslationXHideOffset() {
        return mTranslationXHideOffset;
    }

    protected int getPosition() {
        return mPosition;
    }

    /**
     * Runs from every constructor, so a subclass override runs inside the super constructor,
     * before the subclass's own field initializers.
     */
    protected void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PeakaView);
            try {
                setTranslationXHideOffset(typedArray.getDimensionPixelSize(R.styleable.PeakaView_translationXHideOffset, 0));
                setTranslationYHideOffset(typedArray.getDimensionPixelSize(R.styleable.PeakaView_translationYHideOffset, 0));
                setTranslationXShowOffset(typedArray.getDimensionPixelSize(R.styleable.PeakaView_translationXShowOffset, 0));
                setTranslationYShowOffset(typedArray.getDimensionPixelSize(R.styleable.PeakaView_translationYShowOffset, 0));
                // Bottom unless the attribute is given; a value outside 1 to 4 matches no case in
                // any switch below, so the view neither moves nor animates.
                setPosition(typedArray.getInt(R.styleable.PeakaView_position, POSITION_BOTTOM));
            } finally {
                typedArray.recycle();
            }
        }

        new OnGlobalLayoutCreatedListener(this) {
            @Override
            public void onLayoutCreated() {
                switch (getPosition()) {
                    case POSITION_LEFT:
                        // E.g. width 300 and hide offset 48 give translationX -252, so the
                        // rightmost 48 px stay visible.
                        setTranslationX(-getWidth() + getTranslationXHideOffset());
                        break;
                    case POSITION_RIGHT:
                        setTranslationX(getWidth() + getTranslationXHideOffset());
                        break;
                    case POSITION_TOP:
                        setTranslationY(-getHeight() + getTranslationYHideOffset());
                        break;
                    case POSITION_BOTTOM:
                        setTranslationY(getHeight() + getTranslationYHideOffset());
                        break;
                }
                mIsHidden = true;
            }
        };
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public void hide() {
        // Zero size means the view has not been laid out yet; the slide targets depend on width
        // and height, so the animation waits for the first layout.
        if (getHeight() == 0 || getWidth() == 0) {
            new OnGlobalLayoutCreatedListener(this) {
                @Override
                public void onLayoutCreated() {
                    startHideAnimation();
                }
            };
        } else {
            startHideAnimation();
        }
    }

    public void show() {
        if (getHeight() == 0 || getWidth() == 0) {
            new OnGlobalLayoutCreatedListener(this) {
                @Override
                public void onLayoutCreated() {
                    startShowAnimation();
                }
            };
        } else {
            startShowAnimation();
        }
    }

    private void startHideAnimation() {
        mIsHidden = true;
        switch (getPosition()) {
            case POSITION_LEFT:
                // Starts from the current translation, so a hide that interrupts a show goes on
                // from where the view stopped.
                startSlideAnimation(getTranslationX(), -getWidth() + getTranslationXHideOffset());
                break;
            case POSITION_RIGHT:
                startSlideAnimation(getTranslationX(), getWidth() + getTranslationXHideOffset());
                break;
            case POSITION_TOP:
                startSlideAnimation(getTranslationY(), -getHeight() + getTranslationYHideOffset());
                break;
            case POSITION_BOTTOM:
                startSlideAnimation(getTranslationY(), getHeight() + getTranslationYHideOffset());
                break;
        }
    }

    private void startShowAnimation() {
        mIsHidden = false;
        switch (getPosition()) {
            case POSITION_LEFT:
            case POSITION_RIGHT:
                // E.g. a show offset of 0 returns the view to its laid-out position.
                startSlideAnimation(getTranslationX(), 0 + getTranslationXShowOffset());
                break;
            case POSITION_TOP:
            case POSITION_BOTTOM:
                startSlideAnimation(getTranslationY(), 0 + getTranslationYShowOffset());
                break;
        }
    }

    private void startSlideAnimation(float fromValue, float toValue) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animated property follows getPosition at call time: X for left or right, Y
        // otherwise.
        mAnimator = ObjectAnimator.ofFloat(
                this,
                getPosition() == POSITION_LEFT || getPosition() == POSITION_RIGHT ? "translationX" : "translationY",
                fromValue, toValue
        );
        // Duration comes from the integer resource anim_duration, in milliseconds.
        mAnimator.setDuration(getResources().getInteger(R.integer.anim_duration));
        mAnimator.start();
    }
}
