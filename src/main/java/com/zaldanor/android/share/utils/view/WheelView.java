package com.zaldanor.android.share.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling pick list: the items are listed one a row, a tap picks one.
 * The first item is picked until another one is.
 */
public class WheelView extends ListView {
    private List<String> items = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    /**
     * The items are copied, so a later change of the given list does not reach the view.
     */
    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, this.items));
        if (!this.items.isEmpty()) {
            setSeletion(0);
        }
    }

    public void setSeletion(int position) {
        setItemChecked(position, true);
        setSelection(position);
    }

    /**
     * @return the text of the picked item, or null when there is none
     */
    public String getSeletedItem() {
        int position = getCheckedItemPosition();
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }
}
