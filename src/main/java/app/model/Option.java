/*
 * One selectable choice of a parameter: its value, display text that falls back to the value, and
 * a parsed condition. Static helpers compare loosely typed values.
 */
package app.model;

import expression.Expression;

public class Option {
    private String value;
    private String text;
    private Expression condition;

    public Option(String v) {
        value = v;
    }

    public final String getValue() {
        return value;
    }

    public final String getText() {
        if (text != null) {
            return text;
        }
        else {
            return value;
        }
    }

    public final void setText(String t) {
        text = t;
    }

    public final Expression getCondition() {
        return condition;
    }

    public final void setCondition(Expression c) {
        condition = c;
    }

    public Option() {}

    public static boolean toBoolean(Object o) {
        if (o == null) {
            return false;
        }
        else if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        }
        else {
            // Any other object is true only when its text is "true", ignoring case, so "yes" and 1
            // give false.
            return Boolean.valueOf(o.toString()).booleanValue();
        }
    }

    private static Number toNumber(Object o) {
        try {
            if (o instanceof Number) {
                // Unparsable strings and other types become 0 instead of failing.
                return (Number) o;
            }
            else if (o instanceof String) {
                return Double.valueOf((String) o);
            }
            else {
                return Double.valueOf(0);
            }
        }
        catch (Exception e) {
            return Double.valueOf(0);
        }
    }

    public static boolean valuesEqual(Object a, Object b) {
        if (a == null) {
            if (b == null) {
                return true;
            }
            else {
                return false;
            }
        }
        else if (b == null) {
            return false;
        }
        else if (a instanceof Number) {
            // Numbers take precedence: valuesEqual(1, "1.0") is true, and so is valuesEqual(0,
            // "abc"), since unparsable text counts as 0.
            return ((Number) a).doubleValue() == toNumber(b).doubleValue();
        }
        else if (b instanceof Number) {
            return ((Number) b).doubleValue() == toNumber(a).doubleValue();
        }
        else if (a instanceof Boolean) {
            // For example, valuesEqual(true, "TRUE") is true through toBoolean.
            return ((Boolean) a).booleanValue() == toBoolean(b);
        }
        else if (b instanceof Boolean) {
            return ((Boolean) b).booleanValue() == toBoolean(a);
        }
        else if (a instanceof String) {
            // A string is compared with the other side's toString; two objects that are neither
            // strings, numbers nor booleans never count as equal.
            return a.equals(b.toString());
        }
        else if (b instanceof String) {
            return b.equals(a.toString());
        }
        else {
            return false;
        }
    }
}
