// Stands in for the name lookup of constraintlayout-core's ConstraintAnchor.Type, used by
// ConstraintAnchor (library residue).
package solver;

public final class HashUtils {
  private HashUtils() {}

  public static String nameOf(int type) {
    return String.valueOf(type);
  }
}
