/*
 * Stand-in for com.mapbox.mapboxsdk.style.expressions.Expression of the Mapbox Maps SDK for
 * Android, whose renderer (which evaluates expressions) is native code that cannot load on the JVM.
 * A plain value: an operator and its arguments. toArray() gives the nested array form, operator
 * first, which the GeoJsonSource stand-in evaluates when it filters features.
 */
package com.mapbox.mapboxsdk.style.expressions;

import java.util.Arrays;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    /** "!": true when the input is false. */
    public static Expression not(Expression input) {
        return new Expression("!", input);
    }

    /** "has": true when the feature has the property. */
    public static Expression has(String key) {
        return new Expression("has", key);
    }

    /** "get": the feature's property value. */
    public static Expression get(String key) {
        return new Expression("get", key);
    }

    /** "literal": the number itself. */
    public static Expression literal(Number number) {
        return new Expression("literal", number);
    }

    /** "case": condition, output pairs, then the fallback output. */
    public static Expression switchCase(Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    /** @return {operator, arguments...}, with nested expressions as nested arrays */
    public Object[] toArray() {
        Object[] array = new Object[arguments.length + 1];
        array[0] = operator;
        for (int i = 0; i < arguments.length; i++)
            array[i + 1] = arguments[i] instanceof Expression ? ((Expression) arguments[i]).toArray() : arguments[i];
        return array;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Expression && Arrays.deepEquals(toArray(), ((Expression) o).toArray());
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(toArray());
    }

    @Override
    public String toString() {
        return Arrays.deepToString(toArray());
    }
}
