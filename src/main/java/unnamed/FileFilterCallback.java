/*
 * Callback that decides, as true or false, whether a given list of files passes.
 */
package unnamed;

import java.io.File;
import java.util.List;

public abstract interface FileFilterCallback
{
	public abstract boolean filter(List<File> paramList);
}
