/*
 * Data model of a search reply: a list of result items mapped from JSON fields by annotation, each
 * with id, name, image, location, count, distance, message, flag and type, plus two UI flags
 * excluded from serialization. parse reads a JSON string through a shared mapper.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class SearchResult2 {

    @JsonName(value = "result")
    public List<Item> results;

    public static class Item {
        @JsonName(value = "id")
        public String itemId;

        @JsonName(value = "name")
        public String name;

        @JsonName(value = "img")
        public String imageUrl;

        @JsonName(value = "location")
        public Location2 location;

        @JsonName(value = "count")
        public String count;

        @JsonName(value = "distance")
        public float distance;

        @JsonName(value = "msg")
        public String message;

        @JsonName(value = "flag")
        public int flag;

        /**
         * Starts at -1, so an item whose JSON the mapper leaves without a type can be told apart
         * from type 0.
         */
        @JsonName(value = "type")
        public int type = -1;

        @NotSerialized
        public boolean selected = false;

        @NotSerialized
        public boolean checked;

        public Item() {

        }

        /**
         * Builds an item in code rather than from JSON, marked checked at creation.
         */
        public Item(int type, String name) {
            this.type = type;
            this.name = name;
            this.checked = true;
        }

        /**
         * Formats the distance field, not an address, through DisplayUtil.
         */
        public String formatAddress(Context context)
        {
            return DisplayUtil.formatDistance(context, this.distance);
        }

        public static class Location2 {
            @JsonName(value = "lat")
            public float lat;

            @JsonName(value = "lng")
            public float lng;

        }
    }

    public static final int STATUS_ZERO = 0;
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;
    public static final int STATUS_FOUR = 4;
    public static final int STATUS_FIVE = 5;
    public static final int STATUS_SIX = 6;
    public static final int STATUS_SEVEN = 7;
    public static final int STATUS_EIGHT = 8;
    public static final int STATUS_NINE = 9;
    public static final int STATUS_NEG_TEN = -10;
    public static final int STATUS_NEG_ELEVEN = -11;

    /**
     * Returns null for malformed JSON or any other exception from the mapper, because every
     * exception is swallowed; callers must check for null.
     */
    public static SearchResult2 parse(String json) {
        SearchResult2 result = null;

        try {
            result = JsonMapper.getInstance().getMapper().readValue(json, SearchResult2.class);
        } catch (Exception e) {
            // ignore
        }

        return result;
    }
}
