/*
 * Builds the two distribution entries for one delivery: an address entry whose key depends on the
 * channel, and a "Message" entry holding the message object. Both entries have null children.
 */
package com.garmeria.common.notification;

public class NotificationMessage {

    private MqttDistributionData mqttDistributionAddress;
    private MqttDistributionData mqttDistributionMessage;

    public NotificationMessage(MessageType deliveryType, String address, Object message){
        mqttDistributionAddress = new MqttDistributionData();
        mqttDistributionMessage = new MqttDistributionData();
        String key = "Topic";
        // PUSH keeps "Topic", MAIL becomes "Address", SMS becomes "Number" and TELEGRAM becomes
        // "Telegram". A null deliveryType is not PUSH and matches none of the branches, so it also
        // keeps "Topic".
        if(deliveryType != MessageType.PUSH)
            if(deliveryType == MessageType.MAIL)
                key = "Address";
            else if(deliveryType == MessageType.SMS)
                key = "Number";
            else if (deliveryType == MessageType.TELEGRAM)
                key = "Telegram";
        mqttDistributionAddress.setKey(key);
        mqttDistributionAddress.setValue(address);
        mqttDistributionAddress.setChildren(null);
        mqttDistributionMessage.setKey("Message");
        mqttDistributionMessage.setValue(message);
        mqttDistributionMessage.setChildren(null);
    }

    public MqttDistributionData getMqttDistributionAddress() {
        return mqttDistributionAddress;
    }

    public MqttDistributionData getMqttDistributionMessage() {
        return mqttDistributionMessage;
    }
}
