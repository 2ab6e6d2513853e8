package expression;

/**
 * Variable reference.
 */
public final class VariableRef implements Expression {
  private String name;

  public VariableRef(String name) {
    this.name = name;
  }

  /**
   * With param set, an unknown name yields "$" plus the name rather than null.
   */
  public final Object evaluate(EvalContext context) {
    return context.resolveSymbol(name);
  }

  public final String toString() {
    return "$" + name;
  }
}
