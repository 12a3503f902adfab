/*
 * Vertical list with no scrolling and no adapter: setItems shows at most mMaxItems strings (3
 * unless the maxItems attribute says otherwise), reusing existing rows and inflating new ones only
 * when needed. Each row's RowHolder, kept in its view tag, holds the title and subtitle TextViews
 * and reports taps by row index to the listener; the caller's SetItemDataAdapter fills in the
 * text. Rows beyond the data are hidden, not removed.
 */
package com.lansara.map.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansara.map.R;

public class SimpleNonScrollableListView extends LinearLayout {
    private int mMaxItems = 3;
    private OnListItemClickListener mOnListItemClickListener;

    public SimpleNonScrollableListView(Context context) {
        super(context);
        init(context, null);
    }

    public SimpleNonScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleNonScrollableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleNonScrollableListView);
            try {
                mMaxItems = typedArray.getInt(R.styleable.SimpleNonScrollableListView_maxItems, mMaxItems);
            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * Listener que gerencia o clique em um item do list
     *
     * @param onListItemClickListener Listener
     */
    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        mOnListItemClickListener = onListItemClickListener;
    }

    /**
     * layoutItem is used only for newly inflated rows; reused rows keep their first layout. E.g.
     * with 3 rows and one item, row 0 is refilled and rows 1 and 2 are hidden; with 5 items and a
     * max of 3, only the first three show.
     */
    public void setItems(String[] data, int layoutItem, SetItemDataAdapter setItemDataAdapter) {
        if (data == null) {
            // Null data hides every row but keeps their old text and holders for reuse.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(GONE);
            }
            return;
        }

        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int i;

        for (i = 0; i < data.length && i < mMaxItems; i++) {
            View viewRow = getChildAt(i);
            if (viewRow == null) {
                viewRow = layoutInflater.inflate(layoutItem, this, false);
                addView(viewRow);
            } else {
                viewRow.setVisibility(VISIBLE);
            }

            final RowHolder rowHolder;
            // A holder is created once per row and sets the row's click listener; its fixed index
            // i stays correct because row i always shows data[i].
            if (viewRow.getTag() == null) {
                rowHolder = new RowHolder(i, viewRow);
            } else {
                rowHolder = (RowHolder) viewRow.getTag();
            }

            setItemDataAdapter.onSetItemData(data[i], rowHolder.mTextViewTitle, rowHolder.mTextViewSub);
            viewRow.setTag(rowHolder);
        }

        //esconder os itens que nao foram usados
        for (; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    public interface OnListItemClickListener {
        void onListItemClick(int position);
    }

    public interface SetItemDataAdapter {
        void onSetItemData(String textItem, TextView textViewTitle, TextView textViewSub);
    }

    /**
     * The item layout must contain snsl_title and snsl_sub, or the adapter receives null
     * TextViews.
     */
    private class RowHolder implements View.OnClickListener {
        private int mPosition;
        private TextView mTextViewTitle;
        private TextView mTextViewSub;

        private RowHolder(int position, View viewRow) {
            mPosition = position;
            mTextViewTitle = (TextView) viewRow.findViewById(R.id.snsl_title);
            mTextViewSub = (TextView) viewRow.findViewById(R.id.snsl_sub);
            viewRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The outer field is read at tap time, so a listener set after the rows exist still
            // gets the taps.
            if (mOnListItemClickListener != null) {
                mOnListItemClickListener.onListItemClick(mPosition);
            }
        }
    }


}
