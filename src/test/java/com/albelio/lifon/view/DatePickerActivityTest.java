package com.albelio.lifon.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.trainticket.TrainTicketActivity;
import com.andexert.calendarlistview.library.SimpleMonthAdapter.CalendarDay;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

    @Test
    public void aPickedDayBecomesTheTicketsDate() {
        TrainTicketActivity ticket = Robolectric.buildActivity(TrainTicketActivity.class).setup().get();
        ticket.findViewById(R.id.start_date_layout).performClick();
        Intent open = shadowOf(ticket).getNextStartedActivity();
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, open).setup().get();

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        RecyclerView months = (RecyclerView) picker.findViewById(R.id.pickerView);
        // tomorrow is in the next month on a month's last day
        months.scrollToPosition(day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 0 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        cellOf(months, day).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(ticket).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("明天", ((TextView) ticket.findViewById(R.id.tv_ticket_start_dateinfo)).getText().toString());
        assertEquals(String.format("%02d月%02d日", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)),
                ((TextView) ticket.findViewById(R.id.tv_ticket_start_date)).getText().toString());
    }

    private static View cellOf(View view, Calendar day) {
        if (view.getTag() instanceof CalendarDay && ((CalendarDay) view.getTag()).day == day.get(Calendar.DAY_OF_MONTH)
                && ((CalendarDay) view.getTag()).month == day.get(Calendar.MONTH)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View cell = cellOf(((ViewGroup) view).getChildAt(i), day);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }
}
