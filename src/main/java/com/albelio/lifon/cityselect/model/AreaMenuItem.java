package com.albelio.lifon.cityselect.model;

import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;

import unnamed.JsonName;

/**
 * A business area of the city popup. Its code is the menu item's type, so areas are equal when
 * their codes are. flag 1 marks a root area that is picked at once, with no second level. It keeps
 * its own name, which it can set.
 */
public class AreaMenuItem extends BaseMenuItem {

    @JsonName(value = "name")
    private String name;

    @JsonName(value = "flag")
    private int flag;

    @JsonName(value = "subArea")
    private ArrayList<AreaMenuItem> subArea;

    public AreaMenuItem() {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return getType();
    }

    public void setCode(String code) {
        setType(code);
    }

    public int getFlag() {
        return flag;
    }

    public ArrayList<AreaMenuItem> getSubArea() {
        return subArea;
    }
}
