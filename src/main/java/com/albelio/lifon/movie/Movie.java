/*
 * Wraps a list of MovieInfo under the JSON key "data"; fromJsonString parses a string into it
 * through the shared JsonMapper.
 */
package com.albelio.lifon.movie;

import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonName;
import unnamed.JsonMapper;
import unnamed.Logger;

public class Movie extends BaseInfo {

    private static final String TAG = "Movie";

    @JsonName(value = "data")
    private List<MovieInfo> data = new ArrayList<MovieInfo>();

    public List<MovieInfo> getData() {
        return data;
    }

    public void setData(List<MovieInfo> data) {
        this.data = data;
    }

    public static Movie fromJsonString(String json) {
        Movie movie = null;
        try {
            movie = JsonMapper.getInstance().getMapper().readValue(json, Movie.class);
        } catch (Exception e) {
            Logger.e(TAG, "parse json error" + e.getMessage());
        }
        return movie;
    }

}
