/*
 * Base screen for a ticket query: it shows a toolbar, start and end stations, a swap icon, a
 * departure date and a query button, and sends taps on them to a date picker or a city list
 * started for a result. Results come back through onActivityResult, which fills the station text
 * and pinyin fields or hands date results to onDatePicked. onCreate runs initViews before
 * bindListeners, because the listeners go on views that initViews looks up. Subclasses supply the
 * city type sent to the city list and handle every click not matched here, the query button
 * included.
 */
package com.albelio.lifon.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.cityselect.citylist.CityListActivity;
import com.albelio.lifon.ui.activity.BaseActivity;
import com.albelio.lifon.view.DatePickerActivity;
import com.albelio.lifon.widget.Toolbar;

import java.util.Calendar;
import java.util.Date;

import unnamed.TimeFormatter;

/**
 * 车票查询界面的基类
 */
public abstract class BaseTicketActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes passed to startActivityForResult in onClick and matched again in
     * onActivityResult to decide which field the result fills.
     */
    public final static int REQUEST_DATE = 1;
    public final static int REQUEST_START_CITY = 2;
    public final static int REQUEST_END_CITY = 3;

    protected Button queryButton;
    protected Toolbar toolbar;
    protected TextView stationStartView;
    protected TextView stationEndView;
    protected ImageView swapView;
    protected TextView startDateView;
    protected TextView startDateInfoView;
    /**
     * Departure date; it starts as the current moment and is replaced, time of day kept, when a
     * date is picked.
     */
    protected Date selectedDate;
    /**
     * Pinyin of the chosen start and end cities, set from the city list result and swapped along
     * with the station names; empty until a city is picked.
     */
    protected String startPinyin = "";
    protected String endPinyin = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_train_ticket);

        // Must run before bindListeners, which calls setOnClickListener on stationEndView,
        // swapView and queryButton, all set here.
        initViews();

        bindListeners();
    }

    /**
     * 初始化UI控件
     */
    protected void initViews(){
        // Subclasses that override initViews must still set these fields, since bindListeners and
        // onClick use them.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        queryButton = (Button) findViewById(R.id.query_btn);
        stationStartView = (TextView) findViewById(R.id.tv_station_start);
        stationEndView = (TextView) findViewById(R.id.tv_station_end);
        swapView = (ImageView) findViewById(R.id.swap);
        startDateView = (TextView) findViewById(R.id.tv_ticket_start_date);
        startDateInfoView = (TextView) findViewById(R.id.tv_ticket_start_dateinfo);

        selectedDate = Calendar.getInstance().getTime();
        // Only the date text is set here; startDateInfoView keeps its layout text until a date is
        // picked.
        startDateView.setText(TimeFormatter.format("MM月dd日", selectedDate));
    }

    /**
     * 为UI控件绑定事件
     */
    private void bindListeners() {
        findViewById(R.id.start_date_layout).setOnClickListener(this);
        findViewById(R.id.station_start_layout).setOnClickListener(this);
        findViewById(R.id.station_end_layout).setOnClickListener(this);
        // Taps on the station text itself open the end city picker, as its layout does.
        stationEndView.setOnClickListener(this);
        swapView.setOnClickListener(this);
        // The query button has no case in onClick, so its taps reach onOtherClick.
        queryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.start_date_layout:
                startActivityForResult(new Intent(this, DatePickerActivity.class), REQUEST_DATE);
                break;
            case R.id.station_start_layout:
                Intent intentStartStation = new Intent(this, CityListActivity.class);
                // Both pickers are sent the same city type from the subclass; only the request
                // code tells their results apart.
                intentStartStation.putExtra("city_type", getCityType());
                startActivityForResult(intentStartStation, REQUEST_START_CITY);
                break;
            case R.id.tv_station_end:
            case R.id.station_end_layout:
                Intent intentEndStation = new Intent(this, CityListActivity.class);
                intentEndStation.putExtra("city_type", getCityType());
                startActivityForResult(intentEndStation, REQUEST_END_CITY);
                break;
            case R.id.swap:
                String tmpCity = stationStartView.getText().toString();
                stationStartView.setText(stationEndView.getText().toString());
                stationEndView.setText(tmpCity);
                // Traced with start "beijing" and end "shanghai": start becomes "beijingshanghai",
                // end takes its first 7 characters "beijing", start keeps the rest "shanghai", and
                // end is then set from tmpPinYin, also "beijing", so the two values end up
                // swapped.
                String tmpPinYin = startPinyin;
                startPinyin += endPinyin;
                endPinyin = startPinyin.substring(0, (startPinyin.length() - endPinyin.length()));
                startPinyin = startPinyin.substring(endPinyin.length());
                endPinyin = tmpPinYin;
                break;
            default:
                // Any view registered with this listener but not listed above, such as the query
                // button, is left to the subclass.
                onOtherClick(view);

                break;

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DATE:
                // Date results are passed on whatever the result code; onDatePicked ignores
                // anything but RESULT_OK.
                onDatePicked(resultCode, data);
                break;
            case REQUEST_START_CITY:
                // A cancelled pick leaves the previous city and pinyin unchanged.
                if(resultCode == RESULT_OK){
                    stationStartView.setText(data.getStringExtra("city"));
                    startPinyin = data.getStringExtra("pinyin");
                }
                break;
            case REQUEST_END_CITY:
                if(resultCode == RESULT_OK){
                    stationEndView.setText(data.getStringExtra("city"));
                    endPinyin = data.getStringExtra("pinyin");
                }
                break;
            default:
                break;

        }
    }

    /**
     * Builds the picked date from the year, month and day extras, falling back to today's value
     * for any missing one, then labels it relative to today.
     */
    protected void onDatePicked(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Calendar today = Calendar.getInstance();
            int todayYear = today.get(Calendar.YEAR);
            int todayMonth = today.get(Calendar.MONTH);
            int todayDay = today.get(Calendar.DATE);
            Calendar specified = Calendar.getInstance();
            // Calendar months are zero-based, so EXTRA_MONTH is read that way; the hour, minute
            // and second of the current moment are kept.
            specified.set(data.getIntExtra("EXTRA_YEAR", todayYear), data.getIntExtra("EXTRA_MONTH",
                    todayMonth), data.getIntExtra("EXTRA_DAY", todayDay));

            selectedDate = specified.getTime();

            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);

            Calendar afterTomorrow = Calendar.getInstance();
            afterTomorrow.add(Calendar.DAY_OF_YEAR, 2);

            // Comparing year and day of year keeps the match right across a year end: on 31
            // December tomorrow is day 1 of the next year, and only a picked 1 January of that
            // year gets the label.
            if(tomorrow.get(Calendar.YEAR) == specified.get(Calendar.YEAR)
                    && tomorrow.get(Calendar.DAY_OF_YEAR) == specified.get(Calendar.DAY_OF_YEAR)){
                startDateInfoView.setText("明天");
            }else if(afterTomorrow.get(Calendar.YEAR) == specified.get(Calendar.YEAR)
                    && afterTomorrow.get(Calendar.DAY_OF_YEAR) == specified.get(Calendar.DAY_OF_YEAR)){
                startDateInfoView.setText("后天");
            }else{
                // Today and any date further away clear the label.
                startDateInfoView.setText("");
            }

            startDateView.setText(TimeFormatter.format("MM月dd日", selectedDate));

        }
    }

    /**
     * Receives every click that onClick does not route itself.
     */
    protected abstract void onOtherClick(View view);

    /**
     * Value sent as the city_type extra to the city list for both start and end picks.
     */
    protected abstract int getCityType();

}
