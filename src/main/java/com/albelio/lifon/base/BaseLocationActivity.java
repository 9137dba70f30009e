package com.albelio.lifon.base;

import com.albelio.lifon.ui.activity.BaseActivity;

import java.lang.ref.WeakReference;

import unnamed.AddressResolver;

/**
 * A screen that works from the device position.
 */
public class BaseLocationActivity extends BaseActivity {

    /**
     * Hands a resolved address on to its callback while that is still alive, so a pending lookup
     * keeps no screen in memory.
     */
    public static class WeakAddressListener implements AddressResolver.AddressCallback {
        private final WeakReference<AddressResolver.AddressCallback> callback;

        public WeakAddressListener(AddressResolver.AddressCallback callback) {
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public void onAddressResolved(String province, String city, String cityCode) {
            AddressResolver.AddressCallback target = callback.get();
            if (target != null) {
                target.onAddressResolved(province, city, cityCode);
            }
        }
    }
}
