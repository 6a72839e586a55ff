/*
 * Base layer with a numeric id, default zero, and an abstract string layer id.
 */
package com.garmeria.map2.contracts;

public abstract class BaseLayer {
    protected int id = 0;

    public int getId() {
        return id;
    }

    public abstract String getLayerId();
}
