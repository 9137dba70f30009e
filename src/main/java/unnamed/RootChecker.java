/*
 * Reports whether an su binary exists in any of six common binary directories, caching the answer
 * in a static field so that later calls skip the file checks.
 */
package unnamed;

import java.io.File;

public final class RootChecker
{
	// -1 = not checked yet, 0 = not rooted, 1 = rooted
	private static int rootCache = -1;


	public static boolean isDeviceRooted()
	{
		if (rootCache == 1)
		{
			return true;
		}
		else if (rootCache == 0)
		{
			return false;
		}
		try
		{

			String[] necessaryPaths = new String[] { "/bin/", "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
			for (int i = 0; i < necessaryPaths.length; i++)
			{
				if (new File(necessaryPaths[i] + "su").exists())
				{
					rootCache = 1;
					return true;
				}
			}
		}
		catch (Exception e)
		{
		}
		// Reached when no path matched or a check threw; either case counts as not rooted and is
		// cached.
		rootCache = 0;
		return false;
	}
}
