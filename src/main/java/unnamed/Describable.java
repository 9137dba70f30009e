package unnamed;

/**
 * An object that can describe itself.
 */
public interface Describable {

  /**
   * Returns a description of this object.
   */
  String describe();
}
