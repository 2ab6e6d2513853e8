package expression;

/**
 * Expression interface.
 */
public interface Expression {
  /**
   * Evaluates this expression in the specified context.
   * 
   * @param context The evaluation context.
   * @return The result.
   */
  Object evaluate(EvalContext context);
}
