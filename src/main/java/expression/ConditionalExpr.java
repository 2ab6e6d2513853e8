/*
 * Ternary choice that converts the condition with Option.toBoolean and evaluates only the chosen
 * branch. The other branch's side effects, such as listener registration done by property lookups,
 * therefore never happen.
 */
package expression;

import app.model.Option;

/**
 * Conditional expression.
 */
public final class ConditionalExpr implements Expression {
  private Expression condition;
  private Expression whenTrue;
  private Expression whenFalse;

  public ConditionalExpr(Expression condition, Expression whenTrue, Expression whenFalse) {
    this.condition = condition;
    this.whenTrue = whenTrue;
    this.whenFalse = whenFalse;
  }

  public final Object evaluate(EvalContext context) {
    boolean c = Option.toBoolean(condition.evaluate(context));
    if(c) {
      return whenTrue.evaluate(context);
    } else {
      return whenFalse.evaluate(context);
    }
  }

  public final String toString() {
    return "(" + condition + "?" + whenTrue + ":" + whenFalse + ")";
  }
}
