package unnamed;

import com.albelio.lifon.entity.Deeplink;

/**
 * Told about each deeplink the user opens from a list of partner links.
 */
public interface DisplayMode {
    void onDeeplink(Deeplink deeplink);
}
