/*
 * Search panel that slides in from the left, holding an address field, a search area and a short
 * result list taken from an inflated layout. Text edits, result taps and search-area taps go to
 * optional listeners; with no search listener set, tapping the search area toggles the panel
 * instead. setAddresses fills the list and splits each address at its first comma into a title and
 * a subtitle.
 */
package com.lansara.map.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansara.map.R;

public class SearchPeakaView extends PeakaView implements
        SimpleNonScrollableListView.OnListItemClickListener,
        View.OnClickListener,
        TextWatcher {
    /**
     * These are assigned in init, which runs inside the PeakaView constructor; they must keep no
     * initializers, since Java runs subclass field initializers after the super constructor and
     * would overwrite them.
     */
    private EditText mETAddressField;
    private RelativeLayout mRLSearch;
    private SimpleNonScrollableListView mLVAddresses;
    private OnAddressTextChangedListener mOnAddressTextChangedListener;
    private OnResultAddressClickListener mOnResultAddressClickListener;
    private OnSearchButtonClickListener mOnSearchButtonClickListener;

    public SearchPeakaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchPeakaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchPeakaView(Context context) {
        super(context);
    }

    public void setAddressField(String query) {
        if (mETAddressField != null) {
            mETAddressField.setText(query);
        }
    }

    public void setOnSearchButtonClickListener(OnSearchButtonClickListener onSearchButtonClickListener) {
        mOnSearchButtonClickListener = onSearchButtonClickListener;
    }

    public void setOnAddressTextChangedListener(OnAddressTextChangedListener onAddressTextChangedListener) {
        mOnAddressTextChangedListener = onAddressTextChangedListener;
    }

    public void setOnResultAddressClickListener(OnResultAddressClickListener onResultAddressClickListener) {
        mOnResultAddressClickListener = onResultAddressClickListener;
    }

    /**
     * Fixed to LEFT, overriding the position attribute and setPosition, because every PeakaView
     * placement reads this getter.
     */
    @Override
    protected int getPosition() {
        return POSITION_LEFT;
    }

    /**
     * Read on each call, so the translationXHideOffset attribute is overridden; with LEFT the
     * hidden translationX is -width plus this size, leaving a strip that wide visible at the right
     * edge.
     */
    @Override
    protected int getTranslationXHideOffset() {
        return getResources().getDimensionPixelSize(R.dimen.generic_icon_size_large);
    }

    /**
     * A null array hides every row; at most the list's maxItems addresses are shown.
     */
    public void setAddresses(String[] addresses) {
        mLVAddresses.setItems(addresses, R.layout.view_searchpeakaview_result_item, new SimpleNonScrollableListView.SetItemDataAdapter() {
            @Override
            public void onSetItemData(String address, TextView textViewTitle, TextView textViewSub) {
                String line1 = "";
                String line2 = "";

                try {
                    // E.g. "A, B, C" gives line1 "A" and line2 "B, C". Without a comma, indexOf
                    // returns -1 and substring(0, -1) throws a StringIndexOutOfBoundsException,
                    // which is caught, so line1 stays empty.
                    line1 = address.substring(0, address.indexOf(","));
                } catch (IndexOutOfBoundsException e) {
                    //ignore
                }

                try {
                    line2 = address.substring(address.indexOf(",") + 1, address.length()).trim();
                } catch (IndexOutOfBoundsException e) {
                    //ignore
                }

                // An empty line1, from no comma or a leading comma, shows the whole address as the
                // title with a blank subtitle.
                if (line1.isEmpty()) {
                    textViewTitle.setText(address);
                    textViewSub.setText("");
                } else {
                    textViewTitle.setText(line1);
                    textViewSub.setText(line2);
                }
            }
        });
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // The superclass runs first so the attributes and the hide-after-layout listener are set
        // before the children are added.
        super.init(context, attrs);

        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.view_searchpeakaview, this, false);

        mRLSearch = (RelativeLayout) viewGroup.findViewById(R.id.searchpeakaview_rl_search);
        mETAddressField = (EditText) viewGroup.findViewById(R.id.searchpeakaview_et_address);
        mLVAddresses = (SimpleNonScrollableListView) viewGroup.findViewById(R.id.searchpeakaview_lv_addresses);

        mETAddressField.addTextChangedListener(this);
        mLVAddresses.setOnListItemClickListener(this);
        mRLSearch.setOnClickListener(this);

        // Detached so addView accepts them; a view with a parent cannot be added again.
        viewGroup.removeAllViews();

        addView(mETAddressField);
        addView(mRLSearch);
        addView(mLVAddresses);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //nothing
    }

    /**
     * Fires for typing and also for setAddressField, since setText notifies TextWatchers.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mOnAddressTextChangedListener != null) {
            mOnAddressTextChangedListener.onAddressTextChanged(s);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnSearchButtonClickListener != null) {
            mOnSearchButtonClickListener.onSearchButtonClick();
        } else {
            if (isHidden()) {
                show();
            } else {
                hide();
            }
        }
    }

    @Override
    public void onListItemClick(int position) {
        if (mOnResultAddressClickListener != null) {
            // position is the row index, which equals the index into the array last passed to
            // setAddresses.
            mOnResultAddressClickListener.onResultAddressClick(position);
        }
    }

    public interface OnResultAddressClickListener {
        void onResultAddressClick(int position);
    }

    public interface OnAddressTextChangedListener {
        void onAddressTextChanged(Editable text);
    }

    public interface OnSearchButtonClickListener {
        void onSearchButtonClick();
    }
}
