package com.albelio.lifon.base;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonName;

/**
 * One entry of a drop-down menu: a label and the id sent to the server. Items are equal when their
 * ids are.
 */
public class BaseMenuItem {

    @JsonName(value = "name")
    private String name;

    @JsonName(value = "type")
    private String type;

    private ArrayList<BaseMenuItem> subMenu;

    public int extraInt;

    public BaseMenuItem() {
    }

    public BaseMenuItem(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<BaseMenuItem> getSubMenu() {
        return subMenu;
    }

    public void setSubMenu(List<? extends BaseMenuItem> subMenu) {
        this.subMenu = subMenu == null ? null : new ArrayList<BaseMenuItem>(subMenu);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseMenuItem)) {
            return false;
        }
        BaseMenuItem other = (BaseMenuItem) o;
        return type == null ? other.type == null : type.equals(other.type);
    }

    @Override
    public int hashCode() {
        return type == null ? 0 : type.hashCode();
    }
}
