/*
 * Contract for a component set up from a Context, Beta, IdManager and further app-specific
 * helpers, and able to report whether it is enabled.
 */
package unnamed;

import android.content.Context;

import com.crashlytics.android.beta.Beta;

import io.fabric.sdk.android.services.common.IdManager;

public interface FabricInitializer {

    void initialize(Context context, Beta beta, IdManager idManager, Contact contact, BuildConfigInfo buildConfigInfo,
                    DeviceInfo deviceInfo, ParserContext parserContext, RequestHandler requestHandler);

    boolean isEnabled();
}
