/*
 * Hosts the signed-in screen. After login it checks the user's access to this app and, if access
 * is granted, shows the task cartable in the fragment_holder container. The cartable, search and
 * task fragments all take turns in that one container, and each swap is pushed on the back stack.
 * The fragments call back through the Callbacks interfaces this class implements. The inherited
 * cookie, user and permissions fields are serialized into each fragment's argument Bundle as
 * strings. A search sends back a where clause, which is applied to the kept cartable before the
 * search screen is popped.
 */
package com.garmeria.esup.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.garmeria.common.AppUtil;
import com.garmeria.common.ApplicationUpdateTask;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esup.R;
import com.garmeria.esup.fragments.CartableFragment;
import com.garmeria.esup.fragments.SearchFragment;
import com.garmeria.esup.fragments.TaskFragment;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.ResourceUtils;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;
import com.garmeria.esupcommon.contracts.User;

import java.util.List;
import java.util.UUID;

import org.apache.http.cookie.Cookie;

public class MainActivity extends BaseMainActivity
        implements CartableFragment.Callbacks, SearchFragment.Callbacks {

    protected CartableFragment cartableFragment;

    @Override
    protected void upgrade() {
        String url = "http://updates.example/android/esup/release/";
        Logger.log(url);
        ApplicationUpdateTask task = new ApplicationUpdateTask(this,
                url, "esup.txt", "");
        setUpgradeCallbacks(this, task);
        // The update check runs on the thread pool executor rather than the default serial one, so
        // it does not wait behind other AsyncTasks queued in the app.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLogin(User user, Cookie cookie, UUID sessionId, List<Permission> permissions) {
        // The base login handling runs first. The permission test then looks for this app's
        // resource id in the granted list. Only a match opens the cartable; otherwise a toast is
        // shown and the screen stays as it was.
        super.onLogin(user, cookie, sessionId, permissions);
        if (!ResourceUtils.hasPermission(permissions, Utils.getAppResourceId(this)))
            ToastEx.show(this, "عدم دسترسی به نرم افزار");
        else
            showCartableFragment();
    }

    @Override
    public void OnTaskSelected(SrvGetNewTaskResult task) {
        Bundle args = new Bundle();
        // Cookie, user and task are passed as strings: the cookie serialized, the user in its
        // compact form and the task as Gson JSON.
        args.putString("arg.cookie", HttpUtil.serializeCookie(cookie));
        args.putString("arg.user", Utils.compactUserInstance(user));
        args.putSerializable("ARG_TASK", GsonUtil.createGson().toJson(task));
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.fragment_holder, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    @Override
    public void OnSearchRequested() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setSearchListener(this);
        fragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.fragment_holder, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    @Override
    public void OnWhereClauseChanged(String where) {
        // This is ignored until showCartableFragment has created the cartable. Otherwise the new
        // filter is handed to the cartable, and the top back-stack entry, the search screen, is
        // popped at once so the cartable returns.
        if (cartableFragment != null) {
            cartableFragment.setTasksWhereClause(where);
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    protected void showCartableFragment() {
        // One CartableFragment instance is kept and reused, so its listener is set only once. Its
        // arguments are rebuilt on every call from the current session fields and config.
        if (cartableFragment == null) {
            cartableFragment = new CartableFragment();
            cartableFragment.setCartableListener(this);
        }

        Bundle args = new Bundle();
        args.putString("arg.cookie", HttpUtil.serializeCookie(cookie));
        args.putString("arg.user", Utils.compactUserInstance(user));
        args.putString("arg.permissions", GsonUtil.createGson().toJson(permissions));
        args.putString("ARG_TASK_ROOT", EsupFactory.getConfigString("setting.root.task"));
        args.putString("ARG_TASKS_WHERE_CLAUSE", AppUtil.getConfig(this, "setting.debug.tasks.where_clause"));
        cartableFragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_holder, cartableFragment)
                .addToBackStack(cartableFragment.getClass().getName())
                .commit();
    }
}
