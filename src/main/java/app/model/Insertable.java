package app.model;

import expression.Expression;

/**
 * An insertable declaration held until the model ends, when its type is resolved to a section.
 */
final class Insertable {
    String type;
    Expression condition;

    Insertable() {}
}
