/*
 * Parses expression strings and evaluates them with a context that has no config node. The checks
 * cover precedence of "and" over "or", conditionals, equality, negation and parentheses, and that
 * blank input gives null while malformed input is refused.
 */
package expression;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.address.ConfigNode;

public class ExpressionParserTest {
  private final ExpressionParser parser = new ExpressionParser();
  /**
   * The cast selects the ConfigNode constructor; the expressions here need no node.
   */
  private final EvalContext none = new EvalContext((ConfigNode)null);

  private Object eval(String s) {
    return parser.parse(s).evaluate(none);
  }

  @Test
  public void andBindsTighterThanOrAndConditionalTakesTheWholeChain() {
    // The parsed form shows that "and" binds before "or".
    assertEquals("(true||(false&&false))", parser.parse("true or false and false").toString());
    assertEquals(Boolean.TRUE, eval("true or false and false"));
    // The whole "or" chain is the condition, and a bare word evaluates to itself as a string.
    assertEquals("a", eval("false or true ? a : b"));
    // A conditional may stand in the else branch, so this nests to the right and gives "v".
    assertEquals("v", eval("false ? x : false ? u : v"));
  }

  @Test
  public void equalityNotAndParentheses() {
    assertEquals(Boolean.TRUE, eval("abc == abc"));
    assertEquals(Boolean.TRUE, eval("abc != abd"));
    // null == null is true, so its negation is false.
    assertEquals(Boolean.FALSE, eval("!(null == null)"));
    assertEquals(Boolean.TRUE, eval("!!true"));
  }

  @Test
  public void emptyInputIsNullAndSyntaxErrorsAreRefused() {
    assertNull(parser.parse("   "));
    // Two adjacent terms, an unclosed parenthesis and "@foo:x" are each refused with
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> parser.parse("a b"));
    assertThrows(IllegalArgumentException.class, () -> parser.parse("(a"));
    assertThrows(IllegalArgumentException.class, () -> parser.parse("@foo:x"));
  }
}
