package expression;

/**
 * Property reference.
 */
public final class PropertyRef implements Expression {
  private String name;

  public PropertyRef(String name) {
    this.name = name;
  }

  /**
   * With a param context this also triggers addVariableListener before the read.
   */
  public final Object evaluate(EvalContext context) {
    return context.lookupValue(name);
  }

  public final String toString() {
    return "%" + name;
  }
}
