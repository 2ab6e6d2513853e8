/*
 * Logical OR of two sub-expressions, each converted with Option.toBoolean; Java's || skips the
 * right side when the left is true, and the result is autoboxed to Boolean.
 */
package expression;

import app.model.Option;

/**
 * Logical OR expression.
 */
public final class OrExpr implements Expression {
  private Expression left;
  private Expression right;

  public OrExpr(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  public final Object evaluate(EvalContext context) {
    return Option.toBoolean(left.evaluate(context))
    || Option.toBoolean(right.evaluate(context));
  }

  public final String toString() {
    return "(" + left + "||" + right + ")";
  }
}
