// Replaces the CalendarListview library (com.andexert.calendarlistview.library): months adapter and its day types.
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One item per month, starting at the month of today. Each month is a title, a row of weekday
 * names and six week rows of day cells; days before today are greyed and cannot be tapped.
 * Every tap reports its day; every second tap also reports the range it closes. A day set from
 * outside is only highlighted and does not open a range.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

    private static final int WEEKS = 6;
    private static final int SELECTED_COLOR = 0xFF2196F3;

    private final Context context;
    private final DatePickerController controller;
    private final CalendarDay today = new CalendarDay();
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<CalendarDay>();
    private boolean rangeStarted;
    private final View.OnClickListener dayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.isEnabled() && v.getTag() instanceof CalendarDay) {
                onDayClick((CalendarDay) v.getTag());
            }
        }
    };

    public SimpleMonthAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
    }

    /** Calendar day with a zero-based month; the no-argument form is today. */
    public static class CalendarDay {
        public int year;
        public int month;
        public int day;

        public CalendarDay() {
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);
        }

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        int key() {
            return (year * 12 + month) * 32 + day;
        }
    }

    /** The first and last of a picked range; last stays null until a second day is tapped. */
    public static class SelectedDays<K> {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public K getLast() {
            return last;
        }
    }

    void setSelectedDay(CalendarDay day) {
        selectedDays.first = day;
        selectedDays.last = null;
        rangeStarted = false;
        notifyDataSetChanged();
    }

    int positionOf(CalendarDay day) {
        int position = (day.year - today.year) * 12 + day.month - today.month;
        return position >= 0 && position < getItemCount() ? position : -1;
    }

    private void onDayClick(CalendarDay day) {
        controller.onDayOfMonthSelected(day.year, day.month, day.day);
        if (!rangeStarted) {
            selectedDays.first = day;
            selectedDays.last = null;
            rangeStarted = true;
        } else {
            rangeStarted = false;
            if (day.key() < selectedDays.first.key()) {
                selectedDays.last = selectedDays.first;
                selectedDays.first = day;
            } else {
                selectedDays.last = day;
            }
            controller.onDateRangeSelected(selectedDays);
        }
        notifyDataSetChanged();
    }

    private boolean isSelected(CalendarDay day) {
        CalendarDay first = selectedDays.first;
        CalendarDay last = selectedDays.last;
        if (first == null) {
            return false;
        }
        if (last == null) {
            return first.key() == day.key();
        }
        return day.key() >= first.key() && day.key() <= last.key();
    }

    @Override
    public int getItemCount() {
        int months = (controller.getMaxYear() - today.year) * 12 + 12 - today.month;
        return Math.max(1, months);
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthHolder(context);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(today.year, today.month, 1);
        month.add(Calendar.MONTH, position);
        holder.bind(month);
    }

    class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView[] cells = new TextView[WEEKS * 7];
        final LinearLayout[] weeks = new LinearLayout[WEEKS];
        final TextView[] weekdays = new TextView[7];

        MonthHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = dp(8);
            root.setPadding(pad, pad, pad, pad);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(0, pad, 0, pad);
            root.addView(title);
            root.addView(row(context, weekdays, 0, dp(24)));
            for (int w = 0; w < WEEKS; w++) {
                weeks[w] = row(context, cells, w * 7, dp(40));
                root.addView(weeks[w]);
            }
            for (TextView cell : cells) {
                cell.setOnClickListener(dayClick);
            }
        }

        private LinearLayout row(Context context, TextView[] into, int offset, int height) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 7; i++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                row.addView(cell, new LinearLayout.LayoutParams(0, height, 1f));
                into[offset + i] = cell;
            }
            return row;
        }

        void bind(Calendar month) {
            Locale locale = Locale.getDefault();
            String pattern = DateFormat.getBestDateTimePattern(locale, "yMMMM");
            title.setText(new SimpleDateFormat(pattern, locale).format(month.getTime()));

            int firstDayOfWeek = month.getFirstDayOfWeek();
            String[] names = new DateFormatSymbols(locale).getShortWeekdays();
            for (int i = 0; i < 7; i++) {
                weekdays[i].setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            }

            int year = month.get(Calendar.YEAR);
            int monthIndex = month.get(Calendar.MONTH);
            int lead = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < cells.length; i++) {
                TextView cell = cells[i];
                int dayOfMonth = i - lead + 1;
                if (dayOfMonth < 1 || dayOfMonth > days) {
                    cell.setText("");
                    cell.setTag(null);
                    cell.setEnabled(false);
                    cell.setBackgroundColor(Color.TRANSPARENT);
                    continue;
                }
                CalendarDay day = new CalendarDay(year, monthIndex, dayOfMonth);
                boolean past = day.key() < today.key();
                boolean selected = isSelected(day);
                cell.setText(String.valueOf(dayOfMonth));
                cell.setTag(day);
                cell.setEnabled(!past);
                cell.setTypeface(day.key() == today.key() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                cell.setTextColor(past ? Color.LTGRAY : (selected ? Color.WHITE : Color.DKGRAY));
                cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            }
            for (int w = 0; w < WEEKS; w++) {
                weeks[w].setVisibility(w * 7 - lead + 1 <= days ? View.VISIBLE : View.GONE);
            }
        }

        private int dp(int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
