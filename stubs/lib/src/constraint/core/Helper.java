// Stands in for constraintlayout-core's Helper widget, which ConstraintAnchor (library residue)
// checks for.
package constraint.core;

public class Helper extends ConstraintWidget {}
