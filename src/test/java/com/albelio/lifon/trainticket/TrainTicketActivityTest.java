package com.albelio.lifon.trainticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.albelio.lifon.R;
import com.albelio.lifon.widget.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class TrainTicketActivityTest {

    @Test
    public void theQueryOpensTheTicketSearchPageForTheStationsAndDate() {
        TrainTicketActivity ticket = Robolectric.buildActivity(TrainTicketActivity.class).setup().get();
        ticket.findViewById(R.id.swap).performClick();
        ticket.findViewById(R.id.query_btn).performClick();
        Intent web = shadowOf(ticket).getNextStartedActivity();

        String url = String.format(ApiUrls.TRAIN_SEARCH_URL, "shanghai", "beijing", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra(WebActivity.URL_KEY));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(url, shadowOf(((com.albelio.lifon.widget.webview.ProgressWebView) page.findViewById(R.id.wc_webview)).getWebView()).getLastLoadedUrl());
        assertEquals("火车票", ((android.widget.TextView) page.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title)).getText().toString());
    }
}
