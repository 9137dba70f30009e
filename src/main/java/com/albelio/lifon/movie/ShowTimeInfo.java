/*
 * Maps one screening: start and end times, language, room, price, original price, a "tp" string
 * and a list of ticket providers. Each provider has its own price, deeplink, URL, source and
 * enabled flag. Both getPrice methods apply the same range check and return -1 for any
 * out-of-range value, so callers see -1 rather than zero, a negative or a very large number.
 */
package com.albelio.lifon.movie;

import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonName;

public class ShowTimeInfo extends BaseInfo {

    /**
     * One provider offering this showtime, with its own price and link.
     */
    public static class ProviderInfo {

        @JsonName(value = "id")
        private String id;

        @JsonName(value = "displayTitle")
        private String displayTitle;

        @JsonName(value = "icon")
        private String icon;

        @JsonName(value = "price")
        private float price;

        @JsonName(value = "deeplink")
        private Deeplink deeplink;

        @JsonName(value = "room")
        private String room;

        /**
         * Mapped from the JSON key "enable".
         */
        @JsonName(value = "enable")
        private boolean enabled;

        @JsonName(value = "url")
        private String url;

        @JsonName(value = "source")
        private int source;

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public float getPrice() {
            // The price is rounded up only for the check: values whose ceiling lies in 1..9999
            // come back unchanged, e.g. 0.5 (ceiling 1) returns 0.5, while 0, negatives and 9999.5
            // (ceiling 10000) return -1.
            int price2 = (int) Math.ceil(price);
            if (price2 > 0 && price2 < 10000) {
                return price;
            } else {
                return -1;
            }
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public Deeplink getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(Deeplink deeplink) {
            this.deeplink = deeplink;
        }

        public String getDisplayTitle() {
            return displayTitle;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public void setDisplayTitle(String displayTitle) {
            this.displayTitle = displayTitle;
        }
    }

    @JsonName(value = "starttime")
    private String starttime;

    @JsonName(value = "endtime")
    private String endtime;

    @JsonName(value = "lang")
    private String lang;

    @JsonName(value = "room")
    private String room;

    @JsonName(value = "price")
    private float price;

    /**
     * A whole-number original price, unlike the float price, returned without any range check.
     */
    @JsonName(value = "origin_price")
    private int mOriginPrice;

    @JsonName(value = "tp")
    private String tp;

    /**
     * Starts empty, so getProvider returns an empty list until providers are set or mapped.
     */
    @JsonName(value = "provider")
    private List<ProviderInfo> provider = new ArrayList<ProviderInfo>();

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public float getPrice() {
        // Same rule as ProviderInfo.getPrice: 45.3 has ceiling 46 and returns 45.3, while 0
        // returns -1.
        int price2 = (int) Math.ceil(price);
        if (price2 > 0 && price2 < 10000) {
            return price;
        } else {
            return -1;
        }
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public List<ProviderInfo> getProvider() {
        return provider;
    }

    public void setProvider(List<ProviderInfo> provider) {
        this.provider = provider;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getOriginPrice() {
        return mOriginPrice;
    }

    public void setOriginPrice(int originPrice) {
        mOriginPrice = originPrice;
    }
}
