// Stand-in for the Umeng social share SDK: the share board grid view.
package com.umeng.socialize.view.abs;

import android.content.Context;
import android.widget.GridLayout;

import unnamed.ItemAdapter;

public class a extends GridLayout {

    public a(Context context) {
        super(context);
        setColumnCount(4);
    }

    public void ˋ(ItemAdapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, this));
        }
    }
}
