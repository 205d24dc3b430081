// Stands in for constraintlayout-core's SolverVariable, used by ConstraintAnchor (library residue).
package solver;

public class SolverVariable {
  public final int kind;

  public SolverVariable(int kind) {
    this.kind = kind;
  }

  public void reset() {}
}
