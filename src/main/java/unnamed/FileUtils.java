/*
 * Creates missing directories and files on demand and reads a text file into a list of trimmed
 * lines; ensureFile relies on ensureDirectory, which recurses upward to create absent ancestors.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FileUtils {

  /**
   * 如果没有指定的这个目录，建立这个目录
   */
  static File ensureDirectory(String filepath) {
    File dir = new File(filepath);
    if (dir.exists()) {
      return dir;
    }
    // Ancestors are created first because mkdir makes only one level; for a/b/c with only a
    // present, b is made before c.
    File parent = dir.getParentFile();
    if (!parent.exists()) {
      ensureDirectory(parent.getAbsolutePath());
    }
    dir.mkdir();
    return dir;
  }

  /**
   * 如果没有指定的这个文件，建立这个文件（连同它的目录）
   */
  static File ensureFile(String filepath) {
    File file = new File(filepath);
    if (!file.exists()) {
      File parent = file.getAbsoluteFile().getParentFile();
      if (parent != null) {
        ensureDirectory(parent.getAbsolutePath());
      }
      // A failed createNewFile is swallowed, so callers get the File either way and must check
      // exists() if it matters.
      try {
        file.createNewFile();
      } catch (IOException ignored) {
      }
    }
    return file;
  }

  /**
   * 读取文件中所有的行
   */
  static List<String> readLines(File file) throws IOException {
    FileReader fr = new FileReader(file);
    BufferedReader br = new BufferedReader(fr);
    List<String> lines = new ArrayList<String>();
    try {
      String line;
      while ((line = br.readLine()) != null) {
        // Trimming drops leading and trailing whitespace, so blank lines come back as empty
        // strings.
        line = line.trim();
        lines.add(line);
      }
    } finally {
      fr.close();
      br.close();
    }

    return lines;
  }

}
