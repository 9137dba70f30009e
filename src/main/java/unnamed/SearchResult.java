package unnamed;

import com.albelio.lifon.cityselect.model.Contacts;
import com.albelio.lifon.search.SearchItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchResult {
    /**
     * Filled from the JSON key "result"; starts as an empty list.
     */
    @JsonName(name = "result")
    public List<SearchItemInfo> results = new ArrayList<SearchItemInfo>();

    /**
     * The cities of a /city/all answer.
     */
    @JsonName(value = "items")
    public List<Contacts> items;

    /**
     * Of a /city/all answer: a count for each city code, which ranks the hot cities.
     */
    @JsonName(value = "counts")
    public Map<String, Integer> counts;

    /**
     * Returns null on any parse failure, after logging it, so callers must check for null.
     */
    public static SearchResult fromJson(String body) {
        SearchResult result = null;
        try {
            result = JsonMapper.getInstance().getMapper().readValue(body, SearchResult.class);
        } catch (Exception e) {
            Logger.e("SearchResult", e.getMessage());
        }

        return result;
    }
}
