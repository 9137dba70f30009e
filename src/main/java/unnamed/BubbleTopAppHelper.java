/*
 * Keeps a bubble service bound while a chosen target package stays in the foreground, and tears it
 * down once another app takes over. startCheckTopApp records the target and binds BubbleService.
 * When the binding connects, a TopAppMonitor is created or pointed back at this helper, the
 * home-key receiver is registered and monitoring starts. Foreground changes arrive in
 * onTopAppChanged, which may call onStopped; that clears the target and runs stopCheckTopApp,
 * which stops the check manager, unbinds and stops the service, detaches and resets the monitor
 * and unregisters the receiver. All of this state lives in one shared instance built from the
 * application context.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.albelio.lifon.bubble.BubbleService;
import com.albelio.lifon.bubble.HomeKeyWatcherReceiver;

public class BubbleTopAppHelper implements TopAppMonitor.Listener {
  private TopAppMonitor topAppChecker;
  private Context appContext;
  private ServiceConnection connection;
  private static BubbleTopAppHelper instance;
  /**
   * Holds the non-target package reported on the previous change. On Lollipop and above, the stop
   * happens only when that same package is reported again. It is cleared whenever the target comes
   * back on top.
   */
  private String topPackage;
  /**
   * Set when the service connection comes up, and cleared on every stop.
   */
  private boolean bubbleShown;
  private String targetPackage;

  private static final String TAG = "OuterActivityOpenHelper";

  /**
   * Lazily creates the shared instance with double-checked locking. Only the first caller's
   * context is used, and only its application context; contexts passed by later callers are
   * ignored.
   */
  public static BubbleTopAppHelper getInstance(Context context) {
    if (null == instance) {
      synchronized (BubbleTopAppHelper.class) {
        if (null == instance) {
          instance = new BubbleTopAppHelper(context);
        }
      }
    }
    return instance;
  }

  public BubbleTopAppHelper(Context context) {
    // Holding the application context rather than the caller's keeps a long-lived instance from
    // retaining an activity.
    appContext = context.getApplicationContext();
  }

  public void resetTarget(){
    // Does nothing when no target is set, so calling it while idle skips the unbind and the stop.
    if(!TextUtils.isEmpty(targetPackage)) {
      bubbleShown = false;
      targetPackage = null;
      stopCheckTopApp();
    }
  }

  public void stopCheckTopApp() {
    Log.d(TAG, "=stopCheckTopApp=");
    TopAppCheckManager.getInstance(appContext).stop();
    stopService();
    if (null != topAppChecker) {
      topAppChecker.setListener(null);
      HomeKeyWatcherReceiver.unregister(appContext);
      topAppChecker.reset();
    }
  }

  public void startCheckTopApp(String currentPackage) {
    Log.d(TAG, "=startCheckTopApp=");
    // The connection is built once and reused on every later bind, so stopService unbinds this
    // same object.
    if (null == connection)  {
      connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        bubbleShown = true;
        if (null == topAppChecker) {
          topAppChecker = new TopAppMonitor(appContext, BubbleTopAppHelper.this);
        } else {
          topAppChecker.setListener(BubbleTopAppHelper.this);
        }
        // register receiver
        HomeKeyWatcherReceiver.register(appContext);
        topAppChecker.start();
      }
  
      @Override
      public void onServiceDisconnected(ComponentName componentName) {
        onStopped();
      }}
    ;}
    appContext.bindService(
      new Intent(appContext, BubbleService.class), 
      connection, 
      Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    // The target is set right after the bind request; onTopAppChanged ignores every change while
    // the target is null.
    targetPackage = currentPackage;
  }

  @Override
  public void onTopAppChanged(String lastPackageName, String currentPackageName) {
    Log.d("topAppChanged", "oldPackageName = " + lastPackageName + " newPackageName = " + currentPackageName);
    // The match is a substring test. With target "com.a", a top package "com.a.sub" counts as the
    // target and clears the pending candidate.
    if (null != currentPackageName && null != targetPackage && (currentPackageName.contains(targetPackage) || currentPackageName.equals(targetPackage))) {
      // target app is on top again
      topPackage = null;
    } else if (null != targetPackage) {
      // on Lollipop and above, only stop once the same other app is reported twice in a row
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Example with target A: B on top stores B as the candidate, and B again stops. B followed
        // by C only replaces the candidate with C.
        if (null != topPackage && topPackage.equals(currentPackageName)) {
          onStopped();
        } else {
          topPackage = currentPackageName;
        }
      } else {
        onStopped();
      }
    }
  }

  @Override
  public void onStopped() {
    Log.d(TAG, "=dismissBubble=");
    if (bubbleShown) {
      bubbleShown = false;
    }
    targetPackage = null;
    stopCheckTopApp();
  }

  private void stopService() {
    Log.d(TAG, "=stopService=");
    Intent intent = new Intent(appContext, BubbleService.class);
    appContext.unbindService(connection);
    appContext.stopService(intent);
  }
}
