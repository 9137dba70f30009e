/*
 * Looks up resource ids by name within the app's own package, throwing Resources.NotFoundException
 * instead of returning 0.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class ResourceLocator {

    private final Resources resources;
    private Context context;

    public ResourceLocator(Context context) {
        this.context = context;
        resources = this.context.getResources();
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists. Each of the three
     * lookups turns that into an exception, so callers never receive 0.
     */
    public int getIdRes(String fullName) {
        int id = resources.getIdentifier(fullName, "id", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(fullName);
        }
        return id;
    }

    public int getDrawableRes(String fullName) {
        int id = resources.getIdentifier(fullName, "drawable", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(fullName);
        }
        return id;
    }

    public int getLayoutRes(String fullName) {
        int id = resources.getIdentifier(fullName, "layout", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(fullName);
        }
        return id;
    }
}
