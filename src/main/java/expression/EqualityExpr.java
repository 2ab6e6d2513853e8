/*
 * Compares two sub-expressions with Option.valuesEqual, evaluating both, left first. The equal
 * flag selects == (true) or != (false).
 */
package expression;

import app.model.Option;

/**
 * Equality expression.
 */
public final class EqualityExpr implements Expression {
  private Expression left;
  private Expression right;
  private boolean equal;

  public EqualityExpr(Expression left, Expression right, boolean equal) {
    this.left = left;
    this.right = right;
    this.equal = equal;
  }

  public final Object evaluate(EvalContext context) {
    Object left = this.left.evaluate(context);
    Object right = this.right.evaluate(context);
    // The flag is compared with the match: for != with unequal values, false == false yields
    // Boolean.TRUE.
    return equal == Option.valuesEqual(left, right)? Boolean.TRUE: Boolean.FALSE;
  }

  public final String toString() {
    return "(" + left + (equal? "==": "!=") + right + ")";
  }
}
