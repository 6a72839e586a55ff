/*
 * Holds a message type number, a state GUID, an AssingTaskModel and a QuestionMessage, each marked
 * with Gson's @Expose.
 */
package com.garmeria.esupcommon.contracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {
    @Expose
    private int MessageType;
    @Expose
    @SerializedName("AssingTask")
    private AssingTaskModel assingTaskModel;
    /**
     * Likewise read and written under the key Question.
     */
    @Expose
    @SerializedName("Question")
    private QuestionMessage question;
    @Expose
    private String StateGuid;


    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public AssingTaskModel getAssingTaskModel() {
        return assingTaskModel;
    }

    public void setAssingTaskModel(AssingTaskModel assingTaskModel) {
        this.assingTaskModel = assingTaskModel;
    }

    public QuestionMessage getQuestion() {
        return question;
    }

    public void setQuestion(QuestionMessage question) {
        this.question = question;
    }

    public String getStateGuid() {
        return StateGuid;
    }

    public void setStateGuid(String stateGuid) {
        StateGuid = stateGuid;
    }
}
