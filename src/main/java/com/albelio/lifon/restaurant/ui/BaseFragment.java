/*
 * Declares a shared Fragment base that holds a bundle key constant for its subclasses.
 */
package com.albelio.lifon.restaurant.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	protected final static String extraBaseInfoKey = "extra_base_info";

}
