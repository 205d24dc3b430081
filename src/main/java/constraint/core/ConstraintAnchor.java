/*
 * Models one attachment point on a widget that can be linked to another anchor with a margin, plus
 * a separate margin used when the target's visibility is 8. A link is kept on both ends: this
 * anchor holds its target, and the target collects this anchor in its dependents set, which reset
 * takes apart again. There are two kinds of margin. The raw margin and goneMargin are set at
 * connect time and read through getEffectiveMargin. The resolved margin is stored by setMargin and
 * reported by getMargin only after that call. canConnect decides which type pairs may be linked,
 * and connectInternal consults it unless forced.
 */
package constraint.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import analyzer.Measurer;
import analyzer.WidgetGrouping;
import solver.HashUtils;
import solver.AnchorTypes;
import solver.SolverVariable;

public final class ConstraintAnchor {
public final ConstraintWidget owner;

/**
 * Set by setMargin and cleared by reset; while false, getMargin reports 0 whatever resolvedMargin
 * holds.
 */
public boolean resolved;

public int resolvedMargin;

public SolverVariable solverVariable;

public ConstraintAnchor target;

public final int type;

/**
 * Anchors whose target is this one; connectInternal creates the set on the target side on first
 * use, and reset sets it back to null once its last entry leaves.
 */
public HashSet<ConstraintAnchor> dependents = null;

public int margin = 0;

/**
 * Integer.MIN_VALUE marks "unset", in which case getEffectiveMargin falls back to margin even when
 * the target is gone.
 */
public int goneMargin = Integer.MIN_VALUE;

public ConstraintAnchor(ConstraintWidget owner, int type) {
  this.owner = owner;
  this.type = type;
}

/**
 * Not forced and with no gone margin, so a pair that canConnect rejects leaves this anchor
 * unchanged, and the false result is discarded.
 */
public final void connect(ConstraintAnchor toAnchor, int margin) {
  connectInternal(toAnchor, margin, Integer.MIN_VALUE, false);
}

/**
 * A null target disconnects through reset and still returns true; otherwise the link is recorded
 * on both sides before the margins are stored.
 */
public final boolean connectInternal(
    ConstraintAnchor toAnchor, int margin, int goneMargin, boolean forceConnection) {
  if (toAnchor == null) {
    reset();
    return true;
  }
  if (!forceConnection && !canConnect(toAnchor)) {
    return false;
  }
  this.target = toAnchor;
  if (toAnchor.dependents == null) {
    toAnchor.dependents = new HashSet<ConstraintAnchor>();
  }
  HashSet<ConstraintAnchor> dependents = this.target.dependents;
  if (dependents != null) {
    dependents.add(this);
  }
  this.margin = margin;
  this.goneMargin = goneMargin;
  return true;
}

/**
 * Passes the owner of every anchor that targets this one to WidgetGrouping.findDependents with the
 * same orientation, list and measurer; does nothing when nothing targets this anchor.
 */
public final void solveDependents(int orientation, ArrayList measures, Measurer measurer) {
  HashSet<ConstraintAnchor> dependents = this.dependents;
  if (dependents != null) {
    Iterator<ConstraintAnchor> i = dependents.iterator();
    while (i.hasNext()) {
      ConstraintAnchor anchor = i.next();
      WidgetGrouping.findDependents(anchor.owner, orientation, measures, measurer);
    }
  }
}

public final int getMargin() {
  if (resolved) {
    return resolvedMargin;
  }
  return 0;
}

/**
 * Example with margin 16 and goneMargin 4: a visible target gives 16, a target at visibility 8
 * gives 4, and an owner that is itself at visibility 8 gives 0 before either is checked.
 */
public final int getEffectiveMargin() {
  if (owner.visibility == 8) {
    return 0;
  }
  if (goneMargin == Integer.MIN_VALUE || target == null || target.owner.visibility != 8) {
    return margin;
  }
  return goneMargin;
}

// Returns the owner's anchor on the opposite side; null for types without an opposite side.
public final ConstraintAnchor getSideAnchor() {
  switch (AnchorTypes.ordinal(this.type)) {
    case 0:
    case 5:
    case 6:
    case 7:
    case 8:
      {
        return null;
      }
    case 1:
      {
        return owner.rightAnchor;
      }
    case 2:
      {
        return owner.bottomAnchor;
      }
    case 3:
      {
        return owner.leftAnchor;
      }
    case 4:
      {
        return owner.topAnchor;
      }
    default:
      {
        throw new AssertionError(HashUtils.nameOf(type));
      }
  }
}

/**
 * True as soon as one dependent's opposite-side anchor has a target of its own; false with no
 * dependents.
 */
public final boolean isConnectedToDependent() {
  HashSet<ConstraintAnchor> dependents = this.dependents;
  if (dependents == null) {
    return false;
  }
  Iterator<ConstraintAnchor> i = dependents.iterator();
  while (i.hasNext()) {
    ConstraintAnchor anchor = i.next();
    if (anchor.getSideAnchor().isConnected()) {
      return true;
    }
  }
  return false;
}

public final boolean isConnected() {
  return target != null;
}

public final boolean canConnect(ConstraintAnchor toAnchor) {
  if (toAnchor == null) {
    return false;
  }
  int fromStrength = type;
  // This local shadows the field: the hasBaseline and Helper checks below test the target's owner,
  // except where this.owner is written out.
  ConstraintWidget owner = toAnchor.owner;
  int toStrength = toAnchor.type;
  // Matching types may always link, except type 6, which needs a baseline on both owners.
  if (toStrength == fromStrength) {
    if (fromStrength == 6) {
      return owner.hasBaseline && this.owner.hasBaseline;
    } else {
      return true;
    }
  }
  switch (AnchorTypes.ordinal(fromStrength)) {
    case 0:
    case 7:
    case 8:
      {
        return false;
      }
    case 1:
    case 3:
      {
        boolean toOppositeAnchor = toStrength == 2 || toStrength == 4;
        if (owner instanceof Helper) {
          return toOppositeAnchor || (toStrength == 8);
        } else {
          return toOppositeAnchor;
        }
      }
    case 2:
    case 4:
      {
        boolean toOppositeAnchor = toStrength == 3 || toStrength == 5;
        if (owner instanceof Helper) {
          return toOppositeAnchor || (toStrength == 9);
        } else {
          return toOppositeAnchor;
        }
      }
    case 5:
      {
        return (toStrength != 2) && (toStrength != 4);
      }
    case 6:
      {
        return (toStrength != 6) && (toStrength != 8) && (toStrength != 9);
      }
    default:
      {
        throw new AssertionError(HashUtils.nameOf(fromStrength));
      }
  }
}

/**
 * Only this anchor's own set of dependents is dropped; anchors that targeted this one keep their
 * target field.
 */
public final void reset() {
  ConstraintAnchor constraintAnchor = this.target;
  if (constraintAnchor != null) {
    HashSet<ConstraintAnchor> dependents = constraintAnchor.dependents;
    if (dependents != null) {
      dependents.remove(this);
      if (this.target.dependents.size() == 0) {
        this.target.dependents = null;
      }
    }
  }
  this.dependents = null;
  this.target = null;
  this.margin = 0;
  this.goneMargin = Integer.MIN_VALUE;
  this.resolved = false;
  this.resolvedMargin = 0;
}

/**
 * The variable is created once; later calls reset and reuse the same instance.
 */
public final void ensureSolverVariable() {
  SolverVariable solverVariable = this.solverVariable;
  if (solverVariable == null) {
    this.solverVariable = new SolverVariable(1);
  } else {
    solverVariable.reset();
  }
}

/**
 * Stores the solved margin apart from margin, so getEffectiveMargin does not see it.
 */
public final void setMargin(int margin) {
  this.resolvedMargin = margin;
  this.resolved = true;
}

@Override
public final String toString() {
  return owner.debugName + ":" + HashUtils.nameOf(type);
}
}
