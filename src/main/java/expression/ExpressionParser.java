/*
 * Turns an expression string into a tree of Expression nodes. parse resets the scanner, then
 * descends through parseConditional, parseAnd, parseEquality and parseUnary, one method per
 * precedence level from loosest to tightest. Each level pulls tokens from nextToken and looks one
 * token ahead through accept or pushBack, while readChar and unreadChar give the scanner one
 * character of lookahead. Scanner state lives in fields, so an instance parses one string at a
 * time. Syntax errors surface as IllegalArgumentException carrying the scan position.
 */
package expression;

import java.util.HashMap;
import java.util.Map;

/**
 * Recursive descent parser for the expression grammar:
 *
 * condition-or-expr:
 *   condition-and-expr
 *   condition-and-expr 'or' condition-and-expr 'or' ...
 *   condition-and-expr 'or' ... '?' condition-or-expr ':' condition-or-expr
 * condition-and-expr:
 *   equality-expr
 *   equality-expr 'and' equality-expr 'and' ...
 * equality-expr:
 *   unary-expr
 *   unary-expr '==' unary-expr '==' ...
 *   unary-expr '!=' unary-expr '!=' ...
 * unary-expr:
 *   primary-expr
 *   '!' unary-expr
 * primary-expr:
 *   '(' condition-or-expr ')'
 *   '@global:' name
 *   '%' name
 *   '$' name
 *   'null'
 *   'true'
 *   'false'
 *   <identifier>
 * name: <identifier>
 */
public final class ExpressionParser {
  /**
   * Token codes start above 255 so they never clash with single-character tokens, which nextToken
   * returns as their own char value, such as '(' or '?'.
   */
  private static final int TOK_EOI = 256;
  private static final int TOK_IDENTIFIER = 257;
  private static final int TOK_AND = TOK_IDENTIFIER + 1;
  private static final int TOK_OR = TOK_AND + 1;
  private static final int TOK_EQ = TOK_OR + 1;
  private static final int TOK_NEQ = TOK_EQ + 1;
  private static final int TOK_NULL = TOK_NEQ + 1;
  private static final int TOK_TRUE = TOK_NULL + 1;
  private static final int TOK_FALSE = TOK_TRUE + 1;
  private static final int TOK_GLOBAL = TOK_FALSE + 2;

  /**
   * pos indexes the next char to read; it can pass length because readChar still advances at end
   * of input.
   */
  private int pos;
  private int length;
  private String input;
  /**
   * One-token pushback slot, where -1 means empty; pushBack refuses a second token while it is
   * full.
   */
  private int pushedToken = -1;
  private String tokenText;

  /**
   * KEYWORDS maps exact identifier text to keyword tokens, so "and" never scans as an identifier;
   * LITERALS maps the three literal tokens to the shared Literal constants.
   */
  private static final Map KEYWORDS;
  private static final Map LITERALS;

  static {
    Map keywords = new HashMap();
    keywords.put("and", Integer.valueOf(TOK_AND));
    keywords.put("or", Integer.valueOf(TOK_OR));
    keywords.put("null", Integer.valueOf(TOK_NULL));
    keywords.put("true", Integer.valueOf(TOK_TRUE));
    keywords.put("false", Integer.valueOf(TOK_FALSE));
    keywords.put("global", Integer.valueOf(TOK_GLOBAL));
    KEYWORDS = keywords;

    Map literals = new HashMap();
    literals.put(Integer.valueOf(TOK_NULL), Literal.NULL);
    literals.put(Integer.valueOf(TOK_TRUE), Literal.TRUE);
    literals.put(Integer.valueOf(TOK_FALSE), Literal.FALSE);
    LITERALS = literals;
  }

  public ExpressionParser() {
  }

  /**
   * Null input returns null, and so does empty or whitespace-only input, because its first token
   * is end of input.
   */
  public final Expression parse(String input) {
    if(input == null) {
      return null;
    }

    // Resetting every scanner field lets the same instance parse another string.
    this.pos = 0;
    this.input = input;
    this.length = input.length();
    this.pushedToken = -1;
    this.tokenText = null;

    if(!accept(TOK_EOI)) {
      Expression e = parseConditional();
      // Requiring end of input rejects trailing text, e.g. "a b" fails with "Expected <eoi>
      // instead of <id>".
      expect(TOK_EOI);
      return e;
    } else {
      /*
       * Empty expression
       */
      return null;
    }
  }

  /**
   * 'or' is left-associative: "a or b or c" builds OrExpr(OrExpr(a,b),c). '?' is checked after the
   * whole or-chain, so it governs all of it, and both branches recurse here, making nested
   * conditionals right-associative.
   */
  private Expression parseConditional() {
    Expression e = parseAnd();
    while(accept(TOK_OR)) {
      Expression right = parseAnd();
      e = new OrExpr(e, right);
    }

    if(accept('?')) {
      Expression whenTrue = parseConditional();
      expect(':');
      Expression whenFalse = parseConditional();
      e = new ConditionalExpr(e, whenTrue, whenFalse);
    }

    return e;
  }

  /**
   * 'and' binds tighter than 'or' and is left-associative; "a and b and c" gives
   * AndExpr(AndExpr(a,b),c).
   */
  private Expression parseAnd() {
    Expression e = parseEquality();
    while(accept(TOK_AND)) {
      Expression right = parseEquality();
      e = new AndExpr(e, right);
    }

    return e;
  }

  /**
   * Chains are left-associative, so "a == b != c" compares the result of a == b with c; any token
   * other than == or != is pushed back for the caller.
   */
  private Expression parseEquality() {
    Expression e = parseUnary();
    boolean done = false;
    while(!done) {
      int token = nextToken();
      switch(token) {
        case TOK_EQ:
          e = new EqualityExpr(e, parseUnary(), true);
          break;
        case TOK_NEQ:
          e = new EqualityExpr(e, parseUnary(), false);
          break;
        default:
          pushBack(token);
          done = true;
      }
    }

    return e;
  }

  /**
   * '!' applies to another unary-expr, so "!!a" nests two NotExpr; when accept fails, the token it
   * pushed back is what nextToken returns next.
   */
  private Expression parseUnary() {
    if(accept('!')) {
      return new NotExpr(parseUnary());
    }

    int token = nextToken();
    switch(token) {
      case '(':
        Expression e = parseConditional();
        expect(')');
        return e;
      case '@':
        // After '@' only the keyword "global" is allowed, followed by ':' and an identifier, as in
        // "@global:x".
        int next = nextToken();
        switch(next) {
          case TOK_GLOBAL:
            expect(':');
            expect(TOK_IDENTIFIER);
            return new GlobalRef(tokenText);
          default:
            throw syntaxError("Sintax error: invalid token " + tokenName(next));
        }
      case '%':
        expect(TOK_IDENTIFIER);
        return new PropertyRef(tokenText);
      case '$':
        expect(TOK_IDENTIFIER);
        return new VariableRef(tokenText);
    }

    //
    // Literal
    //

    Expression literal = (Expression)LITERALS.get(Integer.valueOf(token));
    // null, true and false return the shared Literal constants rather than new objects.
    if(literal != null) {
      return literal;
    }

    // Any other token than an identifier is a missing operand.
    if(token != TOK_IDENTIFIER) {
      throw syntaxError("Sintax error: invalid token " + tokenName(token));
    }

    // A bare identifier becomes a literal holding its text as a String, e.g. on evaluates to "on".
    return new Literal(tokenText);
  }

  private int nextToken() {
    // A pushed-back token is returned before anything new is scanned.
    if(pushedToken != -1) {
      int token = this.pushedToken;
      this.pushedToken = -1;
      return token;
    }

    /*
     * Skip whitespace
     */
    char c;
    // readChar yields 0 at end of input, which stops this loop and maps to TOK_EOI below; a NUL
    // character inside the input reads the same way.
    while((c = readChar()) != 0 && Character.isWhitespace(c)) {
      continue;
    }

    char first = c;
    switch(c) {
      case 0:
        return TOK_EOI;
      // '=' and '!' may start a two-char operator; alone they come back as their own char, and a
      // lone '=' is then rejected by parseUnary.
      case '=':
        return matchTwoCharToken(first, '=', TOK_EQ);
      case '!':
        return matchTwoCharToken(first, '=', TOK_NEQ);
    }

    /*
     * Test for identifier
     */
    if(isIdentifierChar(c)) {
      // Identifiers take letters, digits, '.', '_' and '-', so "a.b-c" scans as one token.
      StringBuffer buffer = new StringBuffer();
      buffer.append(c);
      c = readChar();
      while(isIdentifierChar(c)) {
        buffer.append(c);
        c = readChar();
      }
      // The loop reads one char past the identifier, so it is unread and left for the next token.
      unreadChar();

      tokenText = buffer.toString();
      // The text stays in tokenText for callers expecting an identifier; keyword matching is
      // case-sensitive, so "AND" is an identifier.
      Integer keyword = (Integer)KEYWORDS.get(tokenText);
      return keyword != null? keyword.intValue(): TOK_IDENTIFIER;
    }

    // Any other char is returned as its own token code; the scanner rejects nothing, and the
    // parser reports unexpected chars.
    return c;
  }

  /**
   * Reads one more char: on '=' returns the operator token, otherwise unreads it and returns the
   * first char, so "!a" gives '!' and leaves 'a' unread.
   */
  private int matchTwoCharToken(char first, char second, int twoCharToken) {
    char next = readChar();
    if(next != '=') {
      unreadChar();
      return first;
    }

    return twoCharToken;
  }

  /**
   * Char 0 is excluded because readChar returns it at end of input.
   */
  private static boolean isIdentifierChar(char c) {
    return c != 0
    && (Character.isLetterOrDigit(c)
    || c == '.'
    || c == '_')
    || c == '-';
  }

  /**
   * Consumes one token and throws unless it matches; callers then read any identifier text from
   * tokenText.
   */
  private int expect(int expected) {
    int token;
    if((token = nextToken()) != expected) {
      throw syntaxError("Expected " + tokenName(expected) + " instead of " + tokenName(token));
    }
    return token;
  }

  /**
   * Single-character tokens fall to the default case and are shown as the character itself.
   */
  private static String tokenName(int token) {
    switch(token) {
      case TOK_AND:
        return "and";
      case TOK_OR:
        return "or";
      case TOK_EQ:
        return "==";
      case TOK_NEQ:
        return "!=";
      case TOK_NULL:
        return "null";
      case TOK_TRUE:
        return "true";
      case TOK_FALSE:
        return "false";
      case TOK_IDENTIFIER:
        return "<id>";
      case TOK_EOI:
        return "<eoi>";
      case TOK_GLOBAL:
        return "global";
      default:
        return String.valueOf((char)token);
    }
  }

  /**
   * On a mismatch the token goes into the pushback slot, so the next nextToken call sees it again.
   */
  private boolean accept(int expected) {
    int token;
    if((token = nextToken()) != expected) {
      pushBack(token);
      return false;
    } else {
      return true;
    }
  }

  private void pushBack(int token) {
    if(pushedToken != -1) {
      throw new IllegalStateException("There is already a reserved token");
    }
    pushedToken = token;
  }

  /**
   * Past the end it returns 0 but still advances pos, so unreadChar can undo an end-of-input read
   * too.
   */
  private char readChar() {
    char c;
    if(pos < length) {
      c = input.charAt(pos);
    } else {
      c = 0;
    }
    pos++;
    return c;
  }

  private void unreadChar() {
    if(--pos < 0) {
      throw new IllegalStateException("No input read");
    }
  }

  /**
   * The message is prefixed with the current scan position, which lies just past the offending
   * token.
   */
  private IllegalArgumentException syntaxError(String message) {
    return new IllegalArgumentException("(" + pos + ") " + message);
  }
}
