/*
 * Wraps an array of ClsPropInfo entries; the array is null until set.
 */
package com.garmeria.esupcommon.contracts;

public class ClsExtendedProp {
    private ClsPropInfo[] PropList;

    public ClsPropInfo[] getPropList() {
        return PropList;
    }

    public void setPropList(ClsPropInfo[] propList) {
        PropList = propList;
    }
}
