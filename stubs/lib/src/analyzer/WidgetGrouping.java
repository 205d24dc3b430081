// Stands in for constraintlayout-core's analyzer.Grouping, used by ConstraintAnchor (library
// residue).
package analyzer;

import java.util.ArrayList;

public final class WidgetGrouping {
  private WidgetGrouping() {}

  public static void findDependents(
      Object widget, int orientation, ArrayList measures, Measurer measurer) {}
}
