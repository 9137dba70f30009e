/*
 * Records uncaught exceptions in a crash log file. Once init or register installs the single
 * instance as the default handler, each crash is appended as a record and then passed to the
 * handler that was installed before. Every record starts with a timestamp and, if device info was
 * supplied, lines for version, OS name with app key, and build. writeLog appends a free-text
 * record the same way and then calls killProcess, and dumpLogcat copies logcat output into the
 * same file from a worker thread. writeCrashLog, writeLog and the delete methods are synchronized
 * on the instance; the logcat copy is not.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CrashLogger implements Thread.UncaughtExceptionHandler {

	private final static String TAG = CrashLogger.class.getSimpleName();

	private static CrashLogger instance;

	private Context appContext;

	private final String logPrefix = "[";

	private final String logSuffix = "]";

	private final String startMarker = "log_start";

	private final String endMarker = "log_end";

	private final boolean enabled = true;

	private final int bufferSize = 8192;

	private DeviceInfo deviceInfo;

	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Lazily creates the one instance; the constructor is private, so this is the only way to
	 * obtain it.
	 */
	public static CrashLogger getInstance() {
		if (instance == null) {
			instance = new CrashLogger();
		}
		return instance;
	}

	private CrashLogger() {

	}

	public void init(Context context) {
		this.appContext = context;
		this.register(context, new DeviceInfo(context));
	}

	public void register(Context context, DeviceInfo u) {
		// The previous handler is saved before it is replaced, so uncaughtException can still
		// forward to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.deviceInfo = u;
    }

	@Override
	public void uncaughtException(Thread t, Throwable e) {

		// The record is written first, then the previous handler runs; without forwarding, the
		// usual handling of the crash would never happen.
		logException(e);

		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		}
	}

	/**
	 * Null throwables are ignored; the result is true in both cases.
	 */
	private boolean logException(Throwable e) {

		if (e == null) {
			return true;
		}

		writeCrashLog(e);
		return true;
	}

	private synchronized void writeCrashLog(Throwable e) {

		FileUtils.ensureFile(LogConstants.UNCAUGHT_EXCEPTION_LOG_FILE);

		File file = new File(LogConstants.UNCAUGHT_EXCEPTION_LOG_FILE);

		FileOutputStream fos = null;

		try {

			// Opened in append mode so earlier records stay in the file.
			fos = new FileOutputStream(file, true);

			fos.write(timestamp().getBytes());
			fos.write('\n');


			// Device lines are written only when a DeviceInfo has been registered.
			if (deviceInfo != null) {
				fos.write(deviceInfo.getVersionName().getBytes());
				fos.write('\n');
				fos.write((deviceInfo.getOsName() + "|" + deviceInfo.getAppKey()).getBytes());
				fos.write('\n');
				fos.write(deviceInfo.getBuildInfo().getBytes());
				fos.write('\n');
			}

			// The stack trace goes through a PrintStream over the same file stream, so it lands
			// between the header and the two trailing newlines; only fos is closed afterwards.
			PrintStream ps = new PrintStream(fos);
			e.printStackTrace(ps);

			fos.write('\n');
			fos.write('\n');

		} catch (FileNotFoundException ex) {
		} catch (IOException ioEx) {
		} finally {
			// the exception is also logged on every path, including success
			Logger.e(TAG, "", e);
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
	
	
	
	public synchronized void writeLog(String s) {
	

		File file = new File(LogConstants.UNCAUGHT_EXCEPTION_LOG_FILE);

		FileOutputStream fos = null;

		try {

			fos = new FileOutputStream(file, true);

			fos.write(timestamp().getBytes());
			fos.write('\n');


			if (deviceInfo != null) {
				fos.write(deviceInfo.getVersionName().getBytes());
				fos.write('\n');
				fos.write((deviceInfo.getOsName() + "|" + deviceInfo.getAppKey()).getBytes());
				fos.write('\n');
				fos.write(deviceInfo.getBuildInfo().getBytes());
				fos.write('\n');
			}
			
			// The message takes the place of a crash record's stack trace and is followed by a
			// blank line.
			fos.write(s.getBytes());
			fos.write('\n');
			fos.write('\n');

		} catch (FileNotFoundException ex) {
		} catch (IOException ioEx) {
		} finally {
			try {
				if (fos != null) {					
					fos.close();
				}
			} catch (IOException ignore) {
			}

			// Runs after the file is closed, on success and failure alike.
			android.os.Process.killProcess(android.os.Process.myTid());

		}
	}

	public static void crashNow() {
		Logger.d(TAG, "uncaughtCException");
		
		RuntimeException rt = new RuntimeException("crashed here (native trace should follow after the Java trace)");
		rt.printStackTrace();

		dumpLogcat(); // Blocks for 3 seconds

		android.os.Process.killProcess(android.os.Process.myTid());
	}

	public static void dumpLogcat() {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				Process proc = null;
				File f = new File(LogConstants.UNCAUGHT_EXCEPTION_LOG_FILE);
				// Creates the file with the shell touch command when it does not exist yet.
				if (!f.exists()) {
					
					Logger.d(TAG, "!f.exists()");
					 try {
							proc = Runtime.getRuntime().exec(new String[] {
									"touch", LogConstants.UNCAUGHT_EXCEPTION_LOG_FILE });
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
				
				Logger.d(TAG, "logcat");
				try {
					// -d dumps the current log buffer and exits, and *:D keeps messages of debug
					// priority and above from every tag.
					proc = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "*:D" });
				} catch (IOException e) {
					e.printStackTrace();
				}

				FileOutputStream fos = null;
				InputStreamReader reader = null;
				BufferedReader br = null;

				try {
					reader = new InputStreamReader(proc.getInputStream());
					br = new BufferedReader(reader);

					fos = new FileOutputStream(LogConstants.UNCAUGHT_EXCEPTION_LOG_FILE, true);

					String line;

					// readLine strips line endings, so each line gets a '\n' back.
					while ((line = br.readLine()) != null) {
						byte[] data = line.getBytes();
						fos.write(data);
						fos.write('\n');
					}

				} catch (IOException ioe) {
					
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException ignore) {
						}
					}

					if (br != null) {
						try {
							br.close();
						} catch (IOException ignore) {
						}
					}

					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ignore) {
						}
					}
				}
			}
		});

		// The worker is not joined; the caller's only wait is the sleep below.
		t.start();

		try {
			Thread.sleep(3000);
		} catch (InterruptedException ex) {

		}

	}

	/**
	 * Wraps s in square brackets, e.g. "abc" becomes "[abc]".
	 */
	private String bracket(String s) {
		StringBuffer buff = new StringBuffer();
		buff.append("[").append(s).append("]");
		return buff.toString();
	}

	public synchronized boolean hasLogFile() {
		File f = new File(LogConstants.UNCAUGHT_EXCEPTION_LOG_FILE);
		if (!f.exists()) {
			return false;
		}

		return true;
	}

	public synchronized boolean deleteLogFile() {
		File f = new File(LogConstants.UNCAUGHT_EXCEPTION_LOG_FILE);
		if (f.exists()) {
			return deleteWithRetry(f);
		}

		return false;
	}

	public synchronized boolean deleteWithRetry(File f) {
		boolean f_deleted = false;
		int x = 0;
		int maxTries = 10;

		// Tries delete at most 10 times, for x from 0 through 9, and stops early on the first
		// success.
		while (!f_deleted && x++ < maxTries) {
			f_deleted = f.delete();
		}

		return f_deleted;
	}

	public static String timestamp() {
		Calendar c = Calendar.getInstance();
		// Formats the current local time as year-month-day hours:minutes:seconds in 24-hour form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(c.getTime());
	}

	public long getLogFileModified() {
		File crashLog = new File(LogConstants.UNCAUGHT_EXCEPTION_LOG_FILE);
		// File.lastModified gives 0 when the log file does not exist.
		return crashLog.lastModified();
	}
}
