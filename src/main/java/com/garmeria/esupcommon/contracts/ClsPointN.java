/*
 * A mutable pair of double coordinates X and Y; the no-argument constructor leaves both at 0.0.
 */
package com.garmeria.esupcommon.contracts;

public class ClsPointN {
    private double X;
    private double Y;

    public ClsPointN() {
    }

    public ClsPointN(double x, double y) {
        X = x;
        Y = y;
    }

    public double getX() {
        return X;
    }

    public void setX(double x) {
        X = x;
    }

    public double getY() {
        return Y;
    }

    public void setY(double y) {
        Y = y;
    }
}
