/*
 * Logical negation: converts the operand with Option.toBoolean and inverts it, returning the
 * shared Boolean.TRUE or Boolean.FALSE constants.
 */
package expression;

import app.model.Option;

/**
 * Logical NOT expression.
 */
public final class NotExpr implements Expression {
  private Expression operand;

  public NotExpr(Expression operand) {
    this.operand = operand;
  }

  public final Object evaluate(EvalContext context) {
    return !Option.toBoolean(operand.evaluate(context))? Boolean.TRUE: Boolean.FALSE;
  }

  public final String toString() {
    return "!(" + operand + ")";
  }
}
