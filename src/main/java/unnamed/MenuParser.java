package unnamed;

import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;

/**
 * Reads the "filters" list of a config response into menu items.
 */
public class MenuParser {

    @JsonName(value = "filters")
    private ArrayList<BaseMenuItem> menuItems;

    /**
     * Returns null when the response cannot be read.
     */
    public static MenuParser parse(String json) {
        try {
            return JsonMapper.getInstance().getMapper().readValue(json, MenuParser.class);
        } catch (Exception e) {
            Logger.e("MenuParser", "parse menu config failed", e);
            return null;
        }
    }

    public ArrayList<BaseMenuItem> getMenuItems() {
        return menuItems;
    }
}
