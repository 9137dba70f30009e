package com.albelio.lifon.cityselect.model;

import unnamed.JsonName;

/**
 * One city of the /city/all list, as the city search finds it. area is the label a search row
 * shows; type matches the Type column of the city database.
 */
public class Contacts {

    @JsonName(value = "name")
    private String name;

    @JsonName(value = "code")
    private String code;

    @JsonName(value = "area")
    private String area;

    @JsonName(value = "pinyin")
    private String pinyin;

    @JsonName(value = "type")
    private int type;

    public Contacts() {
    }

    public Contacts(String name, String code, String area, String pinyin, int type) {
        this.name = name;
        this.code = code;
        this.area = area;
        this.pinyin = pinyin;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getArea() {
        return area != null ? area : name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType() {
        return type;
    }
}
