/*
 * Plain holder for one deal read from JSON. Each field is bound to a key through @JsonName and
 * exposed by a getter and setter pair with no checks or conversion.
 */
package unnamed;

import com.albelio.lifon.entity.Deeplink;

public class DealItem {

    @JsonName("title")
    private String title;

    @JsonName("source")
    private String source;

    /**
     * price and value are floats, so amounts are held in binary floating point and may not be
     * exact decimals.
     */
    @JsonName("price")
    private float price;

    @JsonName("value")
    private float value;

    @JsonName("deeplink")
    private Deeplink deeplink;

    @JsonName("totalSaled")
    private int totalSaled;

    /**
     * Filled from the JSON key "img", not "imageUrl".
     */
    @JsonName("img")
    private String imageUrl;

    /**
     * Bound to the key "xtype"; its accessors are named getXType and setXType.
     */
    @JsonName("xtype")
    private String xType;

    public String getXType() {
        return xType;
    }

    public void setXType(String xType) {
        this.xType = xType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTotalSaled() {
        return totalSaled;
    }

    public void setTotalSaled(int totalSaled) {
        this.totalSaled = totalSaled;
    }

    public Deeplink getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(Deeplink deeplink) {
        this.deeplink = deeplink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
