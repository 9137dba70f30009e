package com.albelio.lifon.cityselect.model;

import java.util.ArrayList;

import unnamed.JsonMapper;
import unnamed.JsonName;
import unnamed.Logger;

/**
 * The business areas of one city: the root areas, each with its sub-areas.
 */
public class CirclesData {

    @JsonName(value = "circles")
    public ArrayList<AreaMenuItem> circles = new ArrayList<AreaMenuItem>();

    /**
     * Returns null on any parse failure.
     */
    public static CirclesData fromJsonString(String json) {
        try {
            return JsonMapper.getInstance().getMapper().readValue(json, CirclesData.class);
        } catch (Exception e) {
            Logger.e("CirclesData", e.getMessage());
        }
        return null;
    }
}
