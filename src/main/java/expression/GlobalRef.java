/*
 * Reference written as @global:name, resolved through EvalContext.lookupGlobal, which asks the
 * application's project model to watch that variable.
 */
package expression;

/**
 * Global reference.
 */
public final class GlobalRef implements Expression {
  private String name;

  public GlobalRef(String name) {
    this.name = name;
  }

  public final Object evaluate(EvalContext context) {
    return context.lookupGlobal(name);
  }

  public final String toString() {
    return "@global:" + name;
  }
}
