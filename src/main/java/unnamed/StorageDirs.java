/*
 * Declares four directories a storage provider must return: cache, files, external and temp.
 */
package unnamed;

import java.io.File;

public interface StorageDirs {
    public File getCacheDir();
    public File getFilesDir();
    public File getExternalDir();
    public File getTempDir();
}
