// Stands in for the switch map over constraintlayout-core's ConstraintAnchor.Type, used by
// ConstraintAnchor (library residue).
package solver;

public final class AnchorTypes {
  private AnchorTypes() {}

  public static int ordinal(int type) {
    return type;
  }
}
