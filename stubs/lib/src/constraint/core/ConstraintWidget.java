// Stands in for constraintlayout-core's ConstraintWidget, the owner that the decompiled
// constraint.core.ConstraintAnchor (library residue, referenced by nothing) reads.
package constraint.core;

public class ConstraintWidget {
  public int visibility;
  public boolean hasBaseline;
  public String debugName;
  public ConstraintAnchor leftAnchor;
  public ConstraintAnchor topAnchor;
  public ConstraintAnchor rightAnchor;
  public ConstraintAnchor bottomAnchor;
}
