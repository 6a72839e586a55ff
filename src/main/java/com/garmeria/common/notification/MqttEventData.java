/*
 * One key/value/children entry of a notification's event data. It is built either empty and filled
 * through the setters, or in one step through the three-argument constructor.
 * NotificationComponent puts all three fields into JSON directly, so Value keeps its JSON type.
 */
package com.garmeria.common.notification;

public class MqttEventData {

    public MqttEventData(){}
    public MqttEventData(String key, Object value, Object children){
        Key = key;
        Value = value;
        Children = children;
    }

    private String Key;
    private Object Value;
    private Object Children;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        this.Key = key;
    }

    public Object getValue() {
        return Value;
    }

    public void setValue(Object value) { this.Value = value;}

    public Object getChildren() {
        return Children;
    }

    public void setChildren(Object children) {
        this.Children = children;
    }


}
