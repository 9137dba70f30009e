package unnamed;

import com.albelio.lifon.search.SearchItemInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    /**
     * Filled from the JSON key "result"; starts as an empty list.
     */
    @JsonField(name = "result")
    public List<SearchItemInfo> results = new ArrayList<SearchItemInfo>();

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
