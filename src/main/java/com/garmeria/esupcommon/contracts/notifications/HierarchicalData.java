/*
 * A string key and value with an optional list of child nodes of the same type, forming a tree;
 * Notification, Distribution and Message use lists of it for free-form data.
 */
package com.garmeria.esupcommon.contracts.notifications;

import java.util.List;

public class HierarchicalData {

    private List<HierarchicalData> Children;
    private String Key;
    private String Value;

    public List<HierarchicalData> getChildren() {
        return Children;
    }

    public void setChildren(List<HierarchicalData> children) {
        Children = children;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
