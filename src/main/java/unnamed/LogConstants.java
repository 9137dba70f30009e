/*
 * Gathers constants shared by the logging code: directory and file names, key strings, text
 * separators, CDATA markers, an encoding name and numeric limits. None of it has behavior. The one
 * exception is UNCAUGHT_EXCEPTION_LOG_FILE, which is built from the external storage directory
 * once, when the class is first initialized.
 */
package unnamed;

import android.os.Environment;

public class LogConstants {
    /**
     * This is an absolute path ending in a slash, so a file name can be appended directly. For
     * example, appending BLC_ERROR_LOG_FILE gives
     * /data/data/com.example.launcher.app/files/blc_error.log.
     */
    public static final String APP_FILES_DIR = "/data/data/com.example.launcher.app/files/";
    public static final String BLC_ERROR_LOG_FILE = "blc_error.log";
    public static final int BUFFER_SIZE_15 = 15;
    /**
     * Together with CDATA_START, this wraps text in an XML CDATA section so that characters such
     * as < and & need no escaping.
     */
    public static final String CDATA_END = "]]>";
    public static final String CDATA_START = "<![CDATA[";
    public static final String COLON = ":";
    /**
     * This has the same value as COLON, and SEMICOLON_SEPARATOR likewise equals SEMICOLON, so
     * either name yields the same string.
     */
    public static final String COLON_SEPARATOR = ":";
    public static final String COMMA = ",";
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_37 = 37;
    public static final int CODE_38 = 38;
    public static final int CODE_49 = 49;
    public static final int CODE_65 = 65;
    /**
     * The names ending in _DIR are bare directory names and those ending in _FILE are bare file
     * names. Neither kind contains a path separator, so each must be joined to a base directory.
     */
    public static final String CRASH_LOG_DIR = "crashlog";
    public static final String DOWNLOAD_APP_LOG_DIR = "downloadapplog";
    public static final String ENCODING_UTF8 = "utf-8";
    public static final String ERROR_LOG_DIR = "errorlog";
    public static final String IME_EXCEPTION_LOG_FILE = "ime_exception.log";
    public static final String KEY_EXCEPTION = "key_exception";
    public static final String KEY_EXCEPTION_THROWABLE = "exception_throwable";
    public static final String KEY_OPLOG_ACTION = "key_oplog_action";
    public static final String KEY_OPLOG_APPEND = "key_oplog_append";
    public static final String LOG_ACTION_KEY = "log_action";
    public static final String LOG_APN_KEY = "log_apn";
    public static final String LOG_APPCONFIG_KEY = "log_appconfig";
    public static final String LOG_CREATE_TIME_KEY = "log_create_time";
    public static final String LOG_DOWNLOAD_FROM_ID_KEY = "log_downloadFromID";
    public static final String LOG_END_KEY = "log_end";
    public static final String LOG_IME_VERSION_KEY = "log_ime_version";
    public static final String LOG_MAP_KEY = "log_map_key";
    public static final String LOG_OSID_KEY = "log_osid";
    public static final String LOG_START_KEY = "log_start";
    public static final String LOG_TOP_ACTIVITY_KEY = "log_top_activity";
    public static final String LOG_USER_AGENT_KEY = "log_user_agent";
    public static final int MAX_RETRY_COUNT = 5;
    public static final int MODE_THREE = 2;
    public static final int MODE_TWO = 2;
    public static final String MSG_KEY = "msg";
    /**
     * Equals 1024 * 1024 bytes.
     */
    public static final long ONE_MEGABYTE = 1048576;
    public static final String OP_CODE_KEY = "OP_CODE";
    public static final String OP_LOG_DIR = "oplog";
    public static final String OP_LOG_NAME = "oplog";
    public static final String PIPE = "|";
    public static final int SIZE_240 = 240;
    public static final String SEMICOLON = ";";
    public static final String SEMICOLON_SEPARATOR = ";";
    public static final String STAT_LOG_DIR = "statlog";
    public static final String TYPE_KEY = "type";
    /**
     * The concatenation calls toString on the File returned by
     * Environment.getExternalStorageDirectory, giving that directory's path followed by
     * /Lifon/log/LifonUncaughtException.log. Because the field is static final, a later change of
     * storage location is not reflected.
     */
    public static final String UNCAUGHT_EXCEPTION_LOG_FILE = Environment.getExternalStorageDirectory() + "/Lifon/log/LifonUncaughtException.log";
    public static final String UNDEFINE_LOG_FILE = "undefine.log";
    public static final String USER_OPERATOR_ACTION_KEY = "user_operator_action";
    public static final String USER_STATISTICS_LOG_FILE = "user_statictics.log";
    public static final String USE_LOG_DIR = "uselog";
    public static final String VERSION_V1 = "V1";
    public static final String VOICE_ERROR_LOG_FILE = "voice_error.log";
    public static final String VOICE_USE_LOG_FILE = "voice_use.log";
}
