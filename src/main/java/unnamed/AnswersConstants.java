/*
 * Holds compile-time constants that identify a kit: its name, build number, version name, build id
 * and build type, a debug flag, an empty string and two package names.
 */
package unnamed;

public final class AnswersConstants {
    public static final int BUILD_NUMBER = 1;
    public static final String VERSION_NAME = "1.3.6";
    public static final String BUILD_ID = "97";
    public static final String EMPTY = "";
    public static final boolean DEBUG = false;
    public static final String KIT_NAME = "answers";
    public static final String BUILD_TYPE = "release";

    public static final String CORE_PACKAGE = "com.crashlytics.sdk.android";
    public static final String ANSWERS_PACKAGE = "com.crashlytics.android.answers";
}
