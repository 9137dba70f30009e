/*
 * Keeps a one-to-one mapping between keys and values in two hash maps so lookups work in either
 * direction; put and clear update both maps together.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

public class BiMap<Key, Value> {
	private HashMap<Key, Value> keyToValue;
	private HashMap<Value, Key> valueToKey;

	public BiMap() {
		keyToValue = new HashMap<Key, Value>();
		valueToKey = new HashMap<Value, Key>();
	}

	public Key getKey(Value value) {
		return valueToKey.get(value);
	}

	public Value getValue(Key key) {
		return keyToValue.get(key);
	}

	public void onEntryAdded(Key key, Value value) {
	}

	/**
	 * Returns the live key set of the forward map, so later puts and removals show through the
	 * returned set.
	 */
	public Set<Key> keys() {
		return keyToValue.keySet();
	}

	/**
	 * Adds the pair only when neither the key nor the value is already present, so an existing
	 * pair is never overwritten; e.g. put(a,1) then put(a,2) or put(b,1) leaves only a→1.
	 */
	public void put(Key key, Value value) {
		if (!keyToValue.containsKey(key) && !valueToKey.containsKey(value)) {
			keyToValue.put(key, value);
			valueToKey.put(value, key);
		}
	}

	public void remove(Key key, Value value) {
		keyToValue.remove(key);
		valueToKey.remove(value);
	}

	public void clear() {
		keyToValue.clear();
		valueToKey.clear();
	}
}
