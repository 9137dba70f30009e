/*
 * Callback for two popup results, each passed along with a caller id string.
 */
package unnamed;

import com.albelio.lifon.App;
import com.albelio.lifon.base.Popup;

public interface PopupCallback {
    void onPopupResult(String callerId, Popup.Result result);

    void onLocationSelected(String callerId, App.LocationInfo locationInfo, boolean isMoved);
}
