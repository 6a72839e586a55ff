/*
 * Extends BaseFragment with two protected fields, a task result and its task info, both null until
 * set, plus two argument key constants named for them.
 */
package com.garmeria.esup.fragments;

import com.garmeria.esupcommon.contracts.ClsTaskInfo;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;
import com.garmeria.esupcommon.fragments.BaseFragment;

public class BaseTaskFragment extends BaseFragment
{
    public static final String ARG_TASK = "ARG_TASK";
    public static final String ARG_TASK_INFO = "ARG_TASK_INFO";

    protected SrvGetNewTaskResult task = null;
    protected ClsTaskInfo taskInfo = null;
}
