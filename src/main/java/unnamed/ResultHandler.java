/*
 * Handler bound to a caller-supplied Looper. It hands PendingResult objects, posted as messages,
 * to the ResultDispatcher on that Looper's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResultHandler extends Handler {
    final ResultDispatcher dispatcher;

    ResultHandler(ResultDispatcher dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only messages whose what is 4097 are acted on. A null or wrongly typed obj is
            // dropped, and so is every other what.
            case 4097:
                Object attachment = msg.obj;
                if (attachment != null && (attachment instanceof ResultDispatcher.PendingResult)) {
                    this.dispatcher.dispatchResult((ResultDispatcher.PendingResult) attachment);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
