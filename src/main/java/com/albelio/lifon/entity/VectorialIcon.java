/*
 * Plain data holder bound from the JSON keys "shortcut", "background", "font" and "fill" onto
 * iconName, iconColor, fontColor and isFill. It adds nothing beyond getters and setters and
 * inherits the id from BaseInfo.
 */
package com.albelio.lifon.entity;

import unnamed.JsonName;

/**
 * Vectorial icon info.
 */
public class VectorialIcon extends BaseInfo {

    @JsonName("shortcut")
    private String iconName;

    @JsonName("background")
    private String iconColor;

    @JsonName("font")
    private String fontColor;

    /**
     * As a primitive, this reads false when never set.
     */
    @JsonName("fill")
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

    public boolean isFill() {
        return isFill;
    }

    public void setFill(boolean isFill) {
        this.isFill = isFill;
    }
}
