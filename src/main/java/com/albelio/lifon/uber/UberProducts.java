/*
 * Serializable wrapper for a list of products read from JSON through the shared Jackson mapper;
 * toString shows the list when it is set and the default object text otherwise.
 */
package com.albelio.lifon.uber;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

import unnamed.JsonMapper;
import unnamed.JsonName;

public class UberProducts implements Serializable {

    @JsonName
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Returns null, not an empty object, both for null or empty input and when Jackson throws an
     * IOException, which is only printed.
     */
    public static UberProducts fromJsonString(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            ObjectMapper mapper = JsonMapper.getInstance().getMapper();
            try {
                return mapper.readValue(jsonString, UberProducts.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        if (products != null) {
            return products.toString();
        }
        return super.toString();
    }
}
