/*
 * Fragment whose view is a single centered TextView reading "Section", built anew each time
 * onCreateView runs.
 */
package com.albelio.lifon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentIndex extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Uses the host activity as context, so the fragment must be attached when this runs.
        TextView textview = new TextView(getActivity());
        textview.setText("Section");
        textview.setGravity(Gravity.CENTER);
        return textview;
    }
}
