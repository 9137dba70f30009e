/*
 * Holds the look of one filter menu entry on top of BaseMenuItem: an icon name, an icon colour
 * string, a font colour string and a fill flag. Each field is tagged with the JSON key it goes by.
 * ConfigInfo and Sellers hold lists of these entries.
 */
package com.albelio.lifon.takeout;

import com.albelio.lifon.base.BaseMenuItem;

import unnamed.JsonName;

public class BenefitMenuItem extends BaseMenuItem {

    @JsonName(value = "shortcut")
    private String iconName;

    @JsonName(value = "background")
    private String iconColor;

    @JsonName(value = "font")
    private String fontColor;

    @JsonName(value = "fill")
    private boolean isFill;

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * A boolean field starts false, so this stays false until the "fill" value or setFill sets it.
     */
    public boolean isFill() {
        return isFill;
    }

    public void setFill(boolean isFill) {
        this.isFill = isFill;
    }
}
