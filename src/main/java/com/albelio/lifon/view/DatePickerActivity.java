/*
 * Date picker screen that hands one chosen day back to its caller. onCreate wires a toolbar back
 * button and a DayPickerView that uses this activity as its controller. onDayOfMonthSelected
 * returns the year, month and day as result extras and then finishes.
 */
package com.albelio.lifon.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.albelio.lifon.R;
import com.albelio.lifon.ui.activity.BaseActivity;
import com.albelio.lifon.widget.Toolbar;

import java.util.Calendar;


public class DatePickerActivity extends BaseActivity implements DatePickerController{

    /**
     * Keys for the chosen year, month and day in the result Intent. Each value is an int exactly
     * as the picker passed it in.
     */
    public static final String EXTRA_YEAR = "EXTRA_YEAR";
    public static final String EXTRA_MONTH = "EXTRA_MONTH";
    public static final String EXTRA_DAY = "EXTRA_DAY";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.choose_date));
        mToolbar.setNavigationIcon(R.drawable.action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        DayPickerView mDayPickerView = (DayPickerView) findViewById(R.id.pickerView);
        mDayPickerView.setSelectedDay(new SimpleMonthAdapter.CalendarDay());
        // Registering the controller routes day selections and the year limit through the
        // DatePickerController methods below.
        mDayPickerView.setController(this);
    }

    @Override
    public int getMaxYear() {
        Calendar mCalendar = Calendar.getInstance();
        // The last selectable year is the current calendar year plus one.
        return mCalendar.get(Calendar.YEAR) + 1;
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        Intent data = new Intent();
        data.putExtra(EXTRA_YEAR, year);
        data.putExtra(EXTRA_MONTH, month);
        data.putExtra(EXTRA_DAY, day);
        // RESULT_OK and the extras are set before finish so that the caller receives them in
        // onActivityResult.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> daySelectedDays) {

    }
}
