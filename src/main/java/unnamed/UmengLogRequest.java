/*
 * When DISABLED_FLAG is set, waits 3 seconds first (an interrupt ends the wait early), then passes
 * LOG_URL to request.ˊ and executes the request through the base class.
 */
package unnamed;

import com.umeng.socialize.net.base.SocializeRequest;

public class UmengLogRequest extends ApiRequestBase {

    public static final String LOG_URL="http://log.umsns.com/";
    public ApiResponse sendRequest(SocializeRequest request) {
        if(UmengConstants.DISABLED_FLAG) {
            try {
                Thread.sleep(3000);
            }catch (InterruptedException e) {

            }
        }

        request.ˊ(LOG_URL);
        return super.execute(request,request.ˊ);
    }
}
