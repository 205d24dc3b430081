// Stands in for constraintlayout-core's BasicMeasure.Measurer, used by ConstraintAnchor (library
// residue).
package analyzer;

public interface Measurer {}
