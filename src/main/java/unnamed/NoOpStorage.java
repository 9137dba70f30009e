/*
 * Implements Storage by discarding every write and answering every get with null, so callers
 * always see an empty store.
 */
package unnamed;

public class NoOpStorage implements Storage {
    @Override
    public void put(String key, Value value) {

    }

    @Override
    public Value get(String key) {
        return null;
    }

    @Override
    public void putBoolean(String key, boolean value) {

    }

    @Override
    public void remove(String key) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void flush() {

    }
}
