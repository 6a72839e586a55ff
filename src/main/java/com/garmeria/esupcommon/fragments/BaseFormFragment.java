/*
 * Form fragment base that carries an optional ClsTaskInfo for subclasses, null until setTaskInfo
 * is called.
 */
package com.garmeria.esupcommon.fragments;

import com.garmeria.esupcommon.contracts.ClsTaskInfo;

public class BaseFormFragment extends BaseFragment {

    private ClsTaskInfo taskInfo = null;


    /* *******************************************
     *              getters & setters
     * *******************************************/

    public ClsTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(ClsTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
