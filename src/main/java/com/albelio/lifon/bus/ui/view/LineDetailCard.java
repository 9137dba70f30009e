/*
 * Card view that shows one bus line's details for a chosen target station. It shows the line name
 * with its first and last times, the start and end stations joined by an inline arrow image, and
 * either the approaching bus's distance, stops left and arrival time or a status message.
 * onFinishInflate looks up the child views once after the layout inflates. bindLine writes to
 * those fields, so it must only be called after that.
 */
package com.albelio.lifon.bus.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.bus.LineDetailInfo;
import com.albelio.lifon.bus.entity.TargetStation;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.TimeFormatter;

public class LineDetailCard extends CardView {

    /**
     * Placeholder token placed between station names, which highlightArrows replaces with an arrow
     * image. It holds no regex metacharacters, so compiling it as a pattern matches it literally.
     */
    public static final String BUS_ARROW = ":bus_arrow:";
    private TextView lineNoView;
    private TextView lineDescView;
    private TextView startEndStationsView;
    private TextView busDistanceView;
    private TextView stationsCountView;
    private TextView busArriveTimeView;
    private TextView targetStationView;
    private TextView notFoundView;
    private LinearLayout distanceTimeContainer;

    public LineDetailCard(Context context) {
        super(context);
    }

    public LineDetailCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineDetailCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        lineNoView = (TextView) findViewById(R.id.card_line_no);
        lineDescView = (TextView) findViewById(R.id.card_line_desc);
        startEndStationsView = (TextView) findViewById(R.id.card_start_end_stations);
        targetStationView = (TextView) findViewById(R.id.card_target_station);
        stationsCountView = (TextView) findViewById(R.id.card_stations_count);
        busDistanceView = (TextView) findViewById(R.id.card_bus_distance);
        busArriveTimeView = (TextView) findViewById(R.id.card_bus_arrive_time);
        distanceTimeContainer = (LinearLayout) findViewById(R.id.ldc_distance_time_container);
        notFoundView = (TextView) findViewById(R.id.ldc_not_found);
    }

    public void bindLine(LineDetailInfo.Line line, TargetStation targetStation, LineDetailInfo.Bus bus) {
        lineNoView.setText(String.format("%s路", line.name));
        lineDescView.setText(String.format("首班:%s 末班:%s", line.mFirstTime, line.mLastTime));

        // Paint.ascent() is negative because it measures above the baseline, so negating it gives
        // a positive pixel height.
        int lineHeight = (int) -startEndStationsView.getPaint().ascent();
        startEndStationsView.setText(highlightArrows(line.startSn + BUS_ARROW + line.endSn, lineHeight));

        targetStationView.setText(String.format("距 %s 站", targetStation.sn));

        if (bus != null) {
            // Both views are first set back to the normal layout, because an earlier bind may have
            // swapped them.
            notFoundView.setVisibility(GONE);
            distanceTimeContainer.setVisibility(VISIBLE);
            // When the bus and the target station have the same order and mState is 1, the status
            // message replaces the distance and time row.
            if (targetStation.order - bus.mOrder == 0 && bus.mState == 1) {
                notFoundView.setVisibility(VISIBLE);
                distanceTimeContainer.setVisibility(GONE);
                notFoundView.setTextColor(getResources().getColor(R.color.highlight_text_color));
                notFoundView.setText(getContext().getString(R.string.in_station));
            } else {

                // Divides by 1000 and keeps two decimals, e.g. 1234 gives "1.23"; a negative value
                // shows "-".
                busDistanceView.setText(bus.mDistanceToSc >= 0 ? String.format("%.2f", (float)(bus.mDistanceToSc /1000.0f)) : "-");
                // The stop count is the order difference, e.g. target order 7 and bus order 4
                // shows "3".
                stationsCountView.setText(String.valueOf(targetStation.order - bus.mOrder));
                // Uses only the first travel entry and treats mArrivalTime as epoch milliseconds;
                // a null or empty list shows "--:--".
                String arriveTime = bus.mTravels != null && bus.mTravels.size() > 0 ? TimeFormatter.format("HH:mm", new Date(bus.mTravels.get(0).mArrivalTime)) : "--:--";
                busArriveTimeView.setText(arriveTime);
            }
        } else {
            notFoundView.setText(getContext().getString(R.string.bus_not_found));
            notFoundView.setTextColor(getResources().getColor(R.color.huise));
            notFoundView.setVisibility(VISIBLE);
            distanceTimeContainer.setVisibility(GONE);
        }
    }

    /**
     * Each BUS_ARROW match is drawn as the arrow drawable aligned to the text baseline, e.g. the
     * span covers characters 1 to 12 of "A:bus_arrow:B". Text without the token comes back with no
     * spans.
     */
    public SpannableString highlightArrows(String text, int lineHeight) {
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile(BUS_ARROW);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_start_end_arrow);
            ImageSpan span = new ImageSpan(getContext(), b, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(span, matcher.start(), matcher.end(), 0);
        }

        return spannableString;
    }

}
