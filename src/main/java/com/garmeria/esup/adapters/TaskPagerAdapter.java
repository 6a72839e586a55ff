/*
 * Supplies the three tabs of a task screen: TaskReportsFragment, TaskCommentsFragment and
 * TaskFormsFragment pages, each a new fragment given the same string arguments. Cookie, user and
 * task are serialized once in the constructor. Task info is added only after updateData, which
 * makes every page be rebuilt so the new arguments reach it.
 */
package com.garmeria.esup.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garmeria.common.HttpUtil;
import com.garmeria.esup.fragments.TaskCommentsFragment;
import com.garmeria.esup.fragments.TaskFormsFragment;
import com.garmeria.esup.fragments.TaskReportsFragment;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.ClsTaskInfo;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;
import com.garmeria.esupcommon.contracts.User;

import org.apache.http.cookie.Cookie;

public class TaskPagerAdapter extends FragmentStatePagerAdapter {

    private String cookieString = null,
            userString = null,
            taskString = null,
            taskInfoString = null;

    public TaskPagerAdapter(FragmentManager fm, Cookie cookie, User user, SrvGetNewTaskResult task) {
        super(fm);
        cookieString = HttpUtil.serializeCookie(cookie);
        userString = Utils.compactUserInstance(user);
        taskString = GsonUtil.createGson().toJson(task);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = null;
        // Positions 0 to 2 match getCount; any other position yields null and skips the arguments.
        switch (position) {
            case 0:
                page = new TaskReportsFragment();
                break;
            case 1:
                page = new TaskCommentsFragment();
                break;
            case 2:
                page = new TaskFormsFragment();
                break;
        }

        if (page != null) {
            Bundle args = new Bundle();
            args.putString("arg.cookie", cookieString);
            args.putString("arg.user", userString);
            args.putString("ARG_TASK", taskString);
            // This is left out until updateData has run, so pages built before then get no
            // ARG_TASK_INFO.
            if (taskInfoString != null)
                args.putString("ARG_TASK_INFO", taskInfoString);
            page.setArguments(args);
        }
        return page;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String[] names = new String[]{
                "گزارشات",
                "توضیحات",
                "فرم ها"
        };
        // Titles are indexed in the same order as getItem; a position outside 0 to 2 would throw
        // ArrayIndexOutOfBoundsException.
        return names[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so
        // notifyDataSetChanged destroys and re-creates all pages through getItem.
        return POSITION_NONE;
    }

    public void updateData(ClsTaskInfo taskInfo) {
        this.taskInfoString = GsonUtil.createGson().toJson(taskInfo);
        notifyDataSetChanged();
    }
}
