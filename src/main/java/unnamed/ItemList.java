/*
 * Parses a JSON array into PriceEstimate objects through the shared Jackson mapper and picks the
 * cheapest one. parse returns null for empty input or on a parse error, so callers must check
 * before use.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ItemList {
    public List<PriceEstimate> items = new ArrayList<PriceEstimate>();

    public ItemList(List<PriceEstimate> items) {
        this.items = items;
    }

    public static ItemList parse(String res) {
        if(!TextUtils.isEmpty(res)) {
            ObjectMapper mapper = JsonMapper.getInstance().getMapper();
            try {
                // The anonymous TypeReference subclass keeps the generic element type at runtime,
                // so Jackson builds PriceEstimate objects rather than plain maps.
                List<PriceEstimate> items = mapper.readValue(res, new TypeReference<List<PriceEstimate>>() {
                });
                return new ItemList(items);
            }catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public PriceEstimate first() {
        // Sorts the held list in place by ascending estimatePrice, so anyone sharing that list
        // sees the new order; equal prices keep their order because Collections.sort is stable.
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                return compareByPrice((PriceEstimate)o, (PriceEstimate)o2);
            }
            public int compareByPrice(PriceEstimate a, PriceEstimate b) {
                return (a.estimatePrice < b.estimatePrice) ? -1 : ((a.estimatePrice > b.estimatePrice) ? 1 : 0);
            }
        });

        if(items.size() > 0)
            return items.get(0);

        return null;
    }
}
