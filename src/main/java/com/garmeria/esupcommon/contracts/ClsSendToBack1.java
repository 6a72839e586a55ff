/*
 * Groups the data for a send-back step: UUIDs for the back record, the task and the user, a Task
 * object held as StateToBack, the user name, comments, a DeleteTask flag and an embedded
 * ClsErrorResult. It is a plain holder with getters and setters and no logic.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

public class ClsSendToBack1 {
    private String Comments;
    /**
     * Defaults to false when unset; its getter follows the isXxx naming used for booleans.
     */
    private boolean DeleteTask;
    /**
     * Null until set, and the arrays inside it may be null as well.
     */
    private ClsErrorResult ErrorResult;
    /**
     * The ids are typed UUID, unlike the String ids in BlackList, so they must be parsed before
     * they are assigned.
     */
    private UUID NidBack;
    private UUID NidTask;
    private UUID NidUser;
    /**
     * Holds a whole Task object rather than an id.
     */
    private Task StateToBack;
    private String UserName;

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public boolean isDeleteTask() {
        return DeleteTask;
    }

    public void setDeleteTask(boolean deleteTask) {
        DeleteTask = deleteTask;
    }

    public ClsErrorResult getErrorResult() {
        return ErrorResult;
    }

    public void setErrorResult(ClsErrorResult errorResult) {
        ErrorResult = errorResult;
    }

    public UUID getNidBack() {
        return NidBack;
    }

    public void setNidBack(UUID nidBack) {
        NidBack = nidBack;
    }

    public UUID getNidTask() {
        return NidTask;
    }

    public void setNidTask(UUID nidTask) {
        NidTask = nidTask;
    }

    public UUID getNidUser() {
        return NidUser;
    }

    public void setNidUser(UUID nidUser) {
        NidUser = nidUser;
    }

    public Task getStateToBack() {
        return StateToBack;
    }

    public void setStateToBack(Task stateToBack) {
        StateToBack = stateToBack;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
