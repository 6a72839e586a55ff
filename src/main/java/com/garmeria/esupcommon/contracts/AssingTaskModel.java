/*
 * Holds a task-assignment payload as Gson-exposed fields with getters and setters. The capitalized
 * field names serve directly as JSON keys, since no field has @SerializedName. The nested
 * SelectUserGroup describes one selected user group. Object and List<?> fields keep whatever
 * Gson's untyped parsing produces, such as maps, strings or doubles.
 */
package com.garmeria.esupcommon.contracts;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AssingTaskModel {

    @Expose
    private int PercentOfWorkflow;
    @Expose
    private String SenderType;
    @Expose
    private String TaskTitel;
    @Expose
    private int TaskType;
    /**
     * Typed as Object, so a JSON object here deserializes to a map, not to a model class.
     */
    @Expose
    private Object TimeProccess;
    /**
     * The field shares its name with the nested class; the List element type resolves to that
     * nested class.
     */
    @Expose
    private List<SelectUserGroup> SelectUserGroup;
    /**
     * With a wildcard element type, Gson fills this list with untyped values such as maps and
     * strings.
     */
    @Expose
    private List<?> TaskPerFormer;
    @Expose
    private List<?> TaskReport;

    public int getPercentOfWorkflow() {
        return PercentOfWorkflow;
    }

    public void setPercentOfWorkflow(int percentOfWorkflow) {
        PercentOfWorkflow = percentOfWorkflow;
    }

    public String getSenderType() {
        return SenderType;
    }

    public void setSenderType(String senderType) {
        SenderType = senderType;
    }

    public String getTaskTitel() {
        return TaskTitel;
    }

    public void setTaskTitel(String taskTitel) {
        TaskTitel = taskTitel;
    }

    public int getTaskType() {
        return TaskType;
    }

    public void setTaskType(int taskType) {
        TaskType = taskType;
    }

    public Object getTimeProccess() {
        return TimeProccess;
    }

    public void setTimeProccess(Object timeProccess) {
        TimeProccess = timeProccess;
    }

    public List<SelectUserGroup> getSelectUserGroup() {
        return SelectUserGroup;
    }

    public void setSelectUserGroup(List<SelectUserGroup> selectUserGroup) {
        SelectUserGroup = selectUserGroup;
    }

    public List<?> getTaskPerFormer() {
        return TaskPerFormer;
    }

    public void setTaskPerFormer(List<?> taskPerFormer) {
        TaskPerFormer = taskPerFormer;
    }

    public List<?> getTaskReport() {
        return TaskReport;
    }

    public void setTaskReport(List<?> taskReport) {
        TaskReport = taskReport;
    }

    /**
     * Static nested class, so Gson and callers can create it without an enclosing AssingTaskModel.
     */
    public static class SelectUserGroup {

        @Expose
        private String Id;
        @Expose
        private String Title;
        /**
         * Untyped like TimeProccess; its content is whatever the JSON value parses to.
         */
        @Expose
        private Object UserGroupAtt;
        /**
         * An int that stays 0 when the key is absent from the JSON.
         */
        @Expose
        private int UserGroup;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public int getUserGroup() {
            return UserGroup;
        }

        public void setUserGroup(int userGroup) {
            UserGroup = userGroup;
        }

        public Object getUserGroupAtt() {
            return UserGroupAtt;
        }

        public void setUserGroupAtt(Object userGroupAtt) {
            UserGroupAtt = userGroupAtt;
        }

    }

}
