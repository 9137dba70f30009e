package com.albelio.lifon.share;

import com.albelio.lifon.TestSupport;

/**
 * A new process for each test: the app's singletons dropped, the device placed in Beijing.
 */
final class Restart {
    private Restart() {
    }

    static void app() throws Exception {
        TestSupport.startServer();
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
    }

}
