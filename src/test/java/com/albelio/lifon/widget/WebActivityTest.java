package com.albelio.lifon.widget;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void withoutAUrlTheScreenClosesAtOnce() {
        // a screen finished in onCreate goes straight to onDestroy
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class).create();
        assertTrue(web.get().isFinishing());
        web.destroy();
    }
}
