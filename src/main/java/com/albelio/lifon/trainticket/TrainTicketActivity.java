/*
 * Train-ticket screen built on the shared ticket base activity. It titles the toolbar and sets the
 * start and end cities as pinyin. A tap on the query button becomes a search page opened in the
 * in-app web activity. The base class owns the toolbar, the selected date and the city fields that
 * this class fills and reads.
 */
package com.albelio.lifon.trainticket;

import android.content.Intent;
import android.view.View;

import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseTicketActivity;
import com.albelio.lifon.widget.WebActivity;

import java.util.Locale;

import unnamed.ActivityJumper;
import unnamed.Logger;
import unnamed.TimeFormatter;

public class TrainTicketActivity extends BaseTicketActivity {
    private static final String TAG = "TrainTicketActivity";

    @Override
    protected void initViews() {
        super.initViews();
        toolbar.setTitle(getString(R.string.train_ticket));
        startPinyin = "beijing";
        endPinyin = "shanghai";
    }

    @Override
    protected void onOtherClick(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        String webUrl = null;
        switch (v.getId()) {
            case R.id.query_btn:
                // The selected date goes into the Time parameter as yyyy-MM-dd; with the default
                // cities the path is trainsearch-beijing-shanghai.html.
                webUrl = String.format("http://m.ly.com/pub/train/trainsearch-%s-%s.html?Time=%s&ShowAvailableTrain=0",
                        startPinyin, endPinyin, TimeFormatter.format("yyyy-MM-dd", selectedDate));
                webUrl = String.format(Locale.US, webUrl);
                Logger.d(TAG, "web url=" + webUrl);
                intent.putExtra("WebActivity:url", webUrl);
                intent.putExtra("WebActivity:title", getString(R.string.train_ticket));
                break;
        }
        // For any id other than the query button the intent is still launched, but without the url
        // and title extras.
        ActivityJumper.jump(this, intent);
    }

    @Override
    protected int getCityType() {
        return 0;
    }
}
