package unnamed;

import com.albelio.lifon.entity.Deeplink;

import java.io.Serializable;

/**
 * A featured article about a restaurant ("article" in its info): a titled summary with a picture,
 * opened through its deeplink.
 */
public class StarComment implements Serializable {

    @JsonName("title")
    private String mTitle;

    @JsonName("img")
    private String mImg;

    @JsonName("summary")
    private String mSummary;

    @JsonName("deeplink")
    private Deeplink mDeeplink;

    public String getTitle() {
        return mTitle;
    }

    public String getImg() {
        return mImg;
    }

    public String getSummary() {
        return mSummary;
    }

    public Deeplink getDeeplink() {
        return mDeeplink;
    }
}
