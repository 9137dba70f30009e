// Replaces the CalendarListview library's date picker controller (kept under its obfuscated name in unnamed).
package unnamed;

import com.andexert.calendarlistview.library.SimpleMonthAdapter;

public interface iF {
    /** Last year the picker shows. */
    int ˏ();

    /** A day was tapped; month is zero-based as in Calendar. */
    void ˏ(int year, int month, int day);

    /** A first and a last day have both been tapped. */
    void ˏ(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
