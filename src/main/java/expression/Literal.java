package expression;

/**
 * A literal constant.
 */
public final class Literal implements Expression {
  /**
   * Shared instances handed out by the parser for every occurrence of the keyword, so they must
   * not change.
   */
  public static final Expression NULL = new Literal(null);
  public static final Expression TRUE = new Literal(Boolean.TRUE);
  public static final Expression FALSE = new Literal(Boolean.FALSE);

  private Object value;

  /**
   * Builds a literal with the specified value.
   * 
   * @param value The value for this literal.
   */
  public Literal(Object value) {
    this.value = value;
  }

  /**
   * Returns the value of this literal.
   * 
   * @param context Not used.
   * @return The expression's value.
   */
  public final Object evaluate(EvalContext context) {
    return value;
  }

  /**
   * Returns a printable representation of this expression.
   */
  public final String toString() {
    // A null value prints as "null", the same text as the keyword.
    return value == null? "null": value.toString();
  }
}
