// Replaces the CalendarListview library (com.andexert.calendarlistview.library): vertical list of months.
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DayPickerView extends RecyclerView {

    private SimpleMonthAdapter.CalendarDay selectedDay;
    private SimpleMonthAdapter monthAdapter;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /** Builds the months from today's month to December of the controller's last year. */
    public void setController(DatePickerController controller) {
        monthAdapter = new SimpleMonthAdapter(getContext(), controller);
        setAdapter(monthAdapter);
        if (selectedDay != null) {
            setSelectedDay(selectedDay);
        }
    }

    /** Highlights the day and scrolls to its month. May be called before setController. */
    public void setSelectedDay(SimpleMonthAdapter.CalendarDay day) {
        selectedDay = day;
        if (monthAdapter != null) {
            monthAdapter.setSelectedDay(day);
            int position = monthAdapter.positionOf(day);
            if (position >= 0) {
                scrollToPosition(position);
            }
        }
    }
}
