/*
 * Gathers values that describe the running app and device, and holds them for later reading. The
 * constructor fills in the version name, source directory, OS label and a build string once. The
 * device ID, subscriber ID, MAC address and current activity are read only when first requested,
 * then cached in fields. The application context sits in a static field that the constructor sets,
 * so the static methods and the lazy getters depend on a DeviceInfo having been built first. Some
 * lookups use reflection, with class and member names rebuilt by decode from the static byte
 * table.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Locale;

public class DeviceInfo
{
  private static final String MAC_PREFIX = "mac:";
  private static final String EMPTY = "";
  public static final String SDK_CODE = "100STM";
  public static final String IME_SDK_NAME = "ime_sdk";
  /**
   * Same value that the one-argument constructor passes as the app key.
   */
  public static final String DEFAULT_KEY = "000000";
  private String deviceId;
  private String subscriberId;
  private String macAddress;
  private String osName;
  private String extraInfo;
  private String buildInfo;
  private static String appVersion;
  private String appKey;
  private String sourceDir;
  private String versionName;
  private static Context appContext;
  private String channelId;
  private String deviceModel;
  /**
   * customData and userTag start as empty strings rather than null, and both flags below stay
   * false until set.
   */
  private String customData = "";
  private String userTag = "";
  private boolean collectionAllowed = false;
  private boolean enabled = false;

  private String appChannel;
  private String brand;
  private String fallbackId;
  private String preferredId;
  private String serialNumber;
  private String currentActivity;
  /**
   * Read only by decode, which walks it as a chain of steps, and as key bytes picked by index at
   * call sites. Changing any entry changes every string decoded across that range.
   */
  private static final byte[] encodedStrings;
  private static int keySeed;
  // counters that are stepped while running; they do not change any result
  private static int stateValue;
  private static int stateCursor;

  static
  {
    encodedStrings = new byte[]{116, 'P', 'g', 44, 0, -17, 34, -19, -4, -10, 8, -8, 0, 26, -39, 6, -11, 3, 42, -39, 5, -19, -3, 30, -35, 0, 7, -7, 5, -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68, -68, '\001', '=', -36, -19, -4, -10, 8, -8, 0, 22, -22, -15, 11, -8, 0, -15, 15, -15, -3, 8, -8, -1, 30, -21, -14, 6, -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68, -68, '\001', '=', -36, -19, -4, -10, 8, -8, 0, 26, -39, 6, -11, 8, 0, -9, 11, -21, -3, 1, 11, -16, -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68, -68, '\001', '=', -39, -24, 0, -9, 11, -21, -3, 1, 11};
    keySeed = 77;
    stateValue = 1;
    stateCursor = 0;
  }

  public DeviceInfo(Context paramContext)
  {
    // Delegates with "000000", equal to DEFAULT_KEY, as the app key.
    this(paramContext, "000000");
  }

  public DeviceInfo(Context paramContext, String paramString)
  {
    // Passes false, so osName becomes "Android" unless the model starts with "oms".
    this(paramContext, paramString, false);
  }

  /**
   * paramBoolean picks "AndroidPad" over "Android" as the OS label. Any throwable from the body,
   * checked or not, goes through rethrow and propagates unchanged, even though no throws clause is
   * declared.
   */
  public DeviceInfo(Context paramContext, String paramString, boolean paramBoolean)
  {
    try
    {
      // Kept in a static field, so each new instance replaces it for every instance and for the
      // static methods.
      appContext = paramContext.getApplicationContext();
      this.appKey = paramString;
      try
      {
        PackageManager localPackageManager = paramContext.getPackageManager();
        String str = paramContext.getPackageName();
        Object localPackageInfo;
        try
        {
          // Invokes, by reflection, a method whose class and name are decoded from the table,
          // passing the package manager, the package name and flag 0. Because the catch below
          // rethrows the cause, a NameNotFoundException from that call reaches the handler further
          // down.
          localPackageInfo = Class.forName(decode((byte)encodedStrings[4], (byte)encodedStrings[1], (byte)encodedStrings[4])).getMethod(decode((byte)(0 - encodedStrings[7]), (short)105, (byte)encodedStrings[15]), new Class[] { String.class, Integer.TYPE}).invoke(localPackageManager, new Object[] { str, Integer.valueOf(0) });
        }
        catch (Throwable localThrowable)
        {
          // unwrap the exception raised by the reflective call
          throw localThrowable.getCause();
        }

        // Reads a field, named by decode, from the returned object. If the package lookup failed,
        // the literal "2.3.XXXX" is stored instead.
        this.versionName = ((String)Class.forName(decode((byte)encodedStrings[17], (byte)(keySeed >>> 1), (byte)encodedStrings[4])).getField(decode((byte)encodedStrings[54], (short)48, (byte)(0 - encodedStrings[68]))).get(localPackageInfo));
        stateCursor = (stateValue + 117) % 128;
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        this.versionName = "2.3.XXXX";
      }
      try
      {
        // On NameNotFoundException, sourceDir stays null.
        this.sourceDir = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(), 0).sourceDir;
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
      }
      if (!paramBoolean)
      {
        this.osName = "Android";
        stateCursor = (stateValue + 9) % 128;
      }
      else
      {
        this.osName = "AndroidPad";
        stateCursor = (stateValue + 115) % 128;
      }
      this.extraInfo = "";
      // Each part comes from getBuildField, so a missing field adds an empty segment, e.g.
      // "M|X1|P|ANDROID13".
      this.buildInfo = getBuildField("MANUFACTURER") + "|" + getBuildField("MODEL") + "|" + getBuildField("PRODUCT") + "|ANDROID" + Build.VERSION.RELEASE;
      // Runs after osName is set, so a model starting with "oms" in any letter case overrides both
      // "Android" and "AndroidPad".
      if (getBuildField("MODEL").toLowerCase(Locale.getDefault()).startsWith("oms"))
      {
        stateCursor = (stateValue + 75) % 128;
        this.osName = "oms";
      }
    }
    catch (Throwable localError)
    {
      throw rethrow(localError);
    }
  }

  public void setAppKey(String paramString)
  {
    this.appKey = paramString;
  }

  /**
   * Looks up a public field of Build by name and returns its value as text. The Build instance is
   * ignored by Field.get for static fields. Any failure returns "", including a missing field or a
   * null value whose toString throws.
   */
  private String getBuildField(String paramString)
  {
    try
    {
      Field localField = Build.class.getField(paramString);
      Build localBuild = new Build();
      if (null != localField)
        return localField.get(localBuild).toString();
    }
    catch (Exception localException)
    {
    }
    return "";
  }

  public String getVersionName()
  {
    return this.versionName;
  }

  public String getSubscriberId()
  {
    return this.subscriberId;
  }

  public String getExtraInfo()
  {
    return this.extraInfo;
  }

  /**
   * If no device ID is cached, asks the telephony service for the subscriber and device IDs. A
   * SecurityException leaves both unchanged. If the ID is still empty, falls back to "mac:" plus
   * the MAC address, or "" when there is no MAC. The fallback is not stored in deviceId, so each
   * such call queries telephony again.
   */
  public String getDeviceId()
  {
    if ((this.deviceId == null) || (this.deviceId.length() < 1))
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)appContext.getSystemService("phone");
      try
      {
        this.subscriberId = localTelephonyManager.getSubscriberId();
        this.deviceId = localTelephonyManager.getDeviceId();
      }
      catch (SecurityException localSecurityException)
      {
      }
    }
    if ((this.deviceId == null) || (this.deviceId.length() < 1))
    {
      String localMac = getMacAddress();
      if ((localMac == null) || (localMac.length() < 1))
        return EMPTY;
      return "mac:" + localMac;
    }
    return this.deviceId;
  }

  public String getOsName()
  {
    return this.osName;
  }

  public String getBuildInfo()
  {
    return this.buildInfo;
  }

  public void setChannelId(String paramString)
  {
    this.channelId = paramString;
  }

  public String getChannelId()
  {
    return this.channelId;
  }

  public void setCustomData(String paramString)
  {
    this.customData = paramString;
  }

  public String getCustomData()
  {
    return this.customData;
  }

  public void setUserTag(String paramString)
  {
    this.userTag = paramString;
  }

  public String getUserTag()
  {
    return this.userTag;
  }

  public void setCollectionAllowed(boolean paramBoolean)
  {
    this.collectionAllowed = paramBoolean;
  }

  public boolean isCollectionAllowed()
  {
    return this.collectionAllowed;
  }

  public String getAppKey()
  {
    return this.appKey;
  }

  public String getSourceDir()
  {
    return this.sourceDir;
  }

  /**
   * Computed once per process and cached in the static appVersion. While appContext is null it
   * returns null and retries on the next call. Otherwise it calls a decoded method with flag 64,
   * takes element 0 of an array field of the result, and calls a decoded no-argument method on
   * that element. An empty array throws, and the error propagates through rethrow.
   */
  public static String getAppVersion()
  {
    try
    {
      if (appVersion == null)
      {
        stateValue = (stateCursor + 63) % 128;
        if (appContext != null)
        {
          try
          {
            PackageManager localPackageManager = appContext.getPackageManager();
            String str = appContext.getPackageName();
            Object localPackageInfo;
            try
            {
              localPackageInfo = Class.forName(decode((byte)encodedStrings[4], (byte)encodedStrings[1], (byte)encodedStrings[4])).getMethod(decode((byte)(0 - encodedStrings[7]), (short)105, (byte)encodedStrings[15]), new Class[] { String.class, Integer.TYPE}).invoke(localPackageManager, new Object[] { str, Integer.valueOf(64) });
            }
            catch (Throwable localThrowable)
            {
              // unwrap the exception raised by the reflective call
              throw localThrowable.getCause();
            }
            Class<?> localClass = Class.forName(decode((byte)encodedStrings[17], (byte)(keySeed >>> 1), (byte)encodedStrings[4]));
            // Both decode keys are derived from table entries, and the third key is nameIndexKey
            // shifted left by one.
            byte nameLengthKey = (byte)(encodedStrings[54] + 1);
            byte nameIndexKey = (byte)(0 - encodedStrings[102]);
            Object localObject1 = ((Object[])localClass.getField(decode(nameLengthKey, nameIndexKey, (byte)(nameIndexKey << 1))).get(localPackageInfo))[0];
            stateCursor = (stateValue + 35) % 128;
            String localString;
            try
            {
              localString = (String)Class.forName(decode((byte)encodedStrings[20], (byte)encodedStrings[4], (byte)encodedStrings[4])).getMethod(decode((byte)20, (short)92, (byte)(0 - encodedStrings[7])), new Class[0]).invoke(localObject1, new Object[0]);
            }
            catch (Throwable localThrowable)
            {
              throw localThrowable.getCause();
            }
            // Stored only on success, so a NameNotFoundException leaves appVersion null and the
            // lookup repeats on the next call.
            appVersion = localString;
          }
          catch (PackageManager.NameNotFoundException localNameNotFoundException)
          {
            // keep the cached value
          }
        }
      }
      return appVersion;
    }
    catch (Throwable localError)
    {
      throw rethrow(localError);
    }
  }

  /**
   * Appends to buildInfo on every call, so two calls with "A" then "B" give "...|ANDROID13|A|B".
   */
  public void setDeviceModel(String paramString)
  {
    this.deviceModel = paramString;
    this.buildInfo = (this.buildInfo + "|" + this.deviceModel);
  }

  public String getDeviceModel()
  {
    return this.deviceModel;
  }

  /**
   * Caches the MAC from the current Wi-Fi connection info. It stays null when there is no
   * connection info, and each call retries while it is null or empty.
   */
  public String getMacAddress()
  {
    if ((this.macAddress == null) || (this.macAddress.length() < 1))
    {
      WifiInfo localWifiInfo = ((WifiManager)appContext.getSystemService("wifi")).getConnectionInfo();
      if (localWifiInfo != null)
        this.macAddress = localWifiInfo.getMacAddress();
    }
    return this.macAddress;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  public void setEnabled(boolean paramBoolean)
  {
    this.enabled = paramBoolean;
  }

  public String getAppChannel()
  {
    return this.appChannel;
  }

  public void setAppChannel(String paramString)
  {
    this.appChannel = paramString;
  }

  public String getBrand()
  {
    return this.brand;
  }

  public void setBrand(String paramString)
  {
    this.brand = paramString;
  }

  public String getFallbackId()
  {
    return this.fallbackId;
  }

  public void setFallbackId(String paramString)
  {
    this.fallbackId = paramString;
  }

  /**
   * Only null triggers the fallback, so an empty preferredId is returned as it is.
   */
  public String getPreferredId()
  {
    return this.preferredId != null ? this.preferredId : this.fallbackId;
  }

  public void setPreferredId(String paramString)
  {
    this.preferredId = paramString;
  }

  public String getSerialNumber()
  {
    return this.serialNumber;
  }

  public void setSerialNumber(String paramString)
  {
    this.serialNumber = paramString;
  }

  /**
   * The first lookup is cached until setCurrentActivity replaces it. Setting null makes the next
   * call query again.
   */
  public String getCurrentActivity()
  {
    if (this.currentActivity == null)
      this.currentActivity = getTopActivityName();
    return this.currentActivity;
  }

  public void setCurrentActivity(String paramString)
  {
    this.currentActivity = paramString;
  }

  /**
   * Takes the top activity's class name from the first of at most one running task. An empty task
   * list throws.
   */
  public static String getTopActivityName()
  {
    return ((ActivityManager.RunningTaskInfo)((ActivityManager)appContext.getSystemService("activity")).getRunningTasks(1).get(0)).topActivity.getClassName();
  }

  // Builds a string from the encoded table, starting at the given keys
  private static String decode(byte paramByte1, short paramShort, int paramInt)
  {
    // i is the output length, j the starting index in the table, and the first byte is paramInt +
    // 97. Each later byte is the previous one minus the next table entry minus 2. For example,
    // with paramInt 0 and a step of 3, the bytes are 97 then 92. new String(bytes, 0) maps each
    // byte to a char with a zero high byte, and intern returns the shared instance.
    int i = 33 - paramByte1;
    int j = 109 - paramShort;
    int k = -1;
    byte[] arrayOfByte = encodedStrings;
    int current = paramInt + 97;
    byte[] arrayOfDecoded = new byte[i];
    int last = i - 1;
    if (arrayOfByte == null)
    {
      current = current - j++ - 2;
    }
    while (true)
    {
      k++;
      arrayOfDecoded[k] = (byte)current;
      if (k == last)
        return new String(arrayOfDecoded, 0).intern();
      byte step = arrayOfByte[j];
      stateValue = (stateCursor + 119) % 128;
      j++;
      current = current - step - 2;
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T
  {
    // T is inferred as an unchecked type at each call site, so checked throwables pass the
    // compiler. Callers write "throw rethrow(...)" so the compiler sees that the path ends there.
    throw (T)paramThrowable;
  }
}
