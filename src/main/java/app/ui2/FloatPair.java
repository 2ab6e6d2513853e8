/*
 * Declares a class whose only constructor takes two float values.
 */
package app.ui2;

public final class FloatPair { public FloatPair(float x, float y) { } }
