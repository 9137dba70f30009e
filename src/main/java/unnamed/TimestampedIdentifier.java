package unnamed;

/**
 * Immutable triple. All fields are final and set only in the constructor.
 */
public class TimestampedIdentifier {
  public final String identifier;
  public final String value;
  public final long timestamp;

  public TimestampedIdentifier(String identifier, String value, long timestamp) {
    this.identifier = identifier;
    this.value = value;
    this.timestamp = timestamp;
  }
}
