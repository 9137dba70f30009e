package unnamed;

import android.text.TextUtils;

/**
 * A picked place of the location history, stored as "name|lat|lng|label". Two entries are equal
 * when name and coordinates are; the label is left out.
 */
public class HistoryEntry {
    private static final String SEPARATOR = "|";

    public String name;
    public double lat;
    public double lng;
    public String label;

    /**
     * Needs at least name, lat and lng; returns null for anything shorter or unreadable.
     */
    public static HistoryEntry fromString(String line) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        String[] parts = line.split("\\" + SEPARATOR);
        if (parts.length < 3) {
            return null;
        }
        HistoryEntry entry = new HistoryEntry();
        entry.name = parts[0];
        try {
            entry.lat = Double.parseDouble(parts[1]);
            entry.lng = Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return null;
        }
        if (parts.length > 3 && !TextUtils.isEmpty(parts[3]) && !"null".equals(parts[3])) {
            entry.label = parts[3];
        }
        return entry;
    }

    @Override
    public String toString() {
        return name + SEPARATOR + lat + SEPARATOR + lng + SEPARATOR + (label == null ? "" : label);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HistoryEntry)) {
            return false;
        }
        HistoryEntry other = (HistoryEntry) o;
        return TextUtils.equals(name, other.name) && lat == other.lat && lng == other.lng;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
