package unnamed;

import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;

/**
 * The movie list's menu choices: the genre filters and the regions, each led by an "all" entry.
 */
public class MovieConfig {

    @JsonName(value = "filters")
    private ArrayList<BaseMenuItem> filters = new ArrayList<BaseMenuItem>();

    @JsonName(value = "regions")
    private ArrayList<BaseMenuItem> regions = new ArrayList<BaseMenuItem>();

    /**
     * A response that cannot be read gives a config with no choices.
     */
    public static MovieConfig parse(String json) {
        try {
            return JsonMapper.getInstance().getMapper().readValue(json, MovieConfig.class);
        } catch (Exception e) {
            Logger.e("MovieConfig", "parse movie config failed", e);
            return new MovieConfig();
        }
    }

    public ArrayList<BaseMenuItem> getFilters() {
        return filters;
    }

    public ArrayList<BaseMenuItem> getRegions() {
        return regions;
    }
}
