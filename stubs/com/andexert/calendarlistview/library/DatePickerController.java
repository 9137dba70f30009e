// Replaces the CalendarListview library's date picker controller.
package com.andexert.calendarlistview.library;

public interface DatePickerController {
    /** Last year the picker shows. */
    int getMaxYear();

    /** A day was tapped; month is zero-based as in Calendar. */
    void onDayOfMonthSelected(int year, int month, int day);

    /** A first and a last day have both been tapped. */
    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
