package unnamed;

import java.io.BufferedInputStream;

/**
 * Opens a data file that ships on the class path, such as the pinyin tables.
 */
class ResourceLoader {

    static BufferedInputStream open(String resourceName) {
        return new BufferedInputStream(ResourceLoader.class.getResourceAsStream(resourceName));
    }
}
