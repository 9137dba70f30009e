/*
 * Entity read from JSON that carries an image string under the key img and a list of record items
 * under the key data.
 */
package com.albelio.lifon.ui;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;

import unnamed.JsonMapper;
import unnamed.JsonName;
import unnamed.Logger;

public class Recommends extends BaseInfo {
    @JsonName(value = "img")
    private String mImage;
    @JsonName(value = "data")
    private ArrayList<RecordItem> mData;

    public ArrayList<RecordItem>  getData() {
        return mData;
    }

    public void setData(ArrayList<RecordItem> data) {
        this.mData = data;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    /**
     * Any exception from the mapper is logged by its message and gives a null result; there is no
     * empty-input check, so null or empty text goes straight to the mapper.
     */
    public static Recommends fromJsonString(String json) {
        Recommends result = null;
        try {
            result = JsonMapper.getInstance().getMapper().readValue(json, Recommends.class);
        } catch (Exception e) {
            Logger.e("Recommends", e.getMessage());
        }
        return result;
    }
}
