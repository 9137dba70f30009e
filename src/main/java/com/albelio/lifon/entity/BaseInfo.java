/*
 * Root entity carrying a JSON-mapped "id" string; it is serializable and converts to a record,
 * though the conversion here yields null.
 */
package com.albelio.lifon.entity;

import com.albelio.lifon.db.RecordItem;

import java.io.Serializable;

import unnamed.JsonName;
import unnamed.RecordConvertible;

/**
 * Base entity
 */
public class BaseInfo implements Serializable, RecordConvertible{

    @JsonName("id")
    protected String mId;
    
    public String getId() {
        return mId;
    }
    
    public void setId(String id) {
        this.mId = id;
    }
    
    @Override
    public RecordItem toRecordItem() {
        return null;
    }
}
