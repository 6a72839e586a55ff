/*
 * Shows a paged, filterable list of tasks in a RecyclerView and passes the user's row actions on.
 * onCreate reads the task root and an optional where clause from the arguments, and onCreateView
 * builds the toolbar, counters, filter button, pull-to-refresh and scroll listener once, then
 * reuses that view. Pages come from NewTasksLoaderTask one at a time: taskLoader is set while a
 * load runs, and each non-empty page advances tasksPage. Filters are kept as condition strings
 * that are toggled by tapping a row's field and joined by getTasksWhereClause. Any filter change
 * goes through refreshTasks, which restarts from page 0. Selection and search go to the Callbacks
 * listener, while map, panorama, archive and settings actions start activities.
 */
package com.garmeria.esup.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esup.R;
import com.garmeria.esup.Utils;
import com.garmeria.esup.activity.EsupMap2Activity;
import com.garmeria.esup.activity.SettingsActivity;
import com.garmeria.esup.adapters.TasksAdapter;
import com.garmeria.esup.tasks.MapFindTask;
import com.garmeria.esup.tasks.NewTasksLoaderTask;
import com.garmeria.esupcommon.activities.MessagesActivity;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.panorama.PanoActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CartableFragment extends BaseFragment
{
    /**
     * Argument keys read in onCreate: the root passed to the loader, and an initial where clause
     * parsed by setTasksWhereClause.
     */
    public static final String ARG_TASK_ROOT = "ARG_TASK_ROOT";
    public static final String ARG_TASKS_WHERE_CLAUSE = "ARG_TASKS_WHERE_CLAUSE";
    public static final int FILTER_COLOR = 0x3300EE00;
    public static final int NO_FILTER_COLOR = 0x00000000;

    private Callbacks cartableListener;

    /**
     * Non-null only while a page load runs. loadNextTasksPage returns early while it is set, so at
     * most one load is in flight, and the result callback sets it back to null.
     */
    private AsyncTask taskLoader;
    private String taskRoot;
    private RecyclerView tasksRecyclerView;
    private TasksAdapter tasksAdapter;
    /**
     * Zero-based index of the next page to request. refreshTasks resets it to 0, and it grows only
     * after a non-empty page arrives.
     */
    private int tasksPage = 0;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progress;
    private TextView tasksCountText;
    private TextView tasksTotalCountText;
    private ImageView filterButton;
    /**
     * Each entry is one condition such as BizCode='12'. The text before the first '=' is also
     * handed to the adapter as a filtered field name.
     */
    private List<String> tasksFilters = new ArrayList<>();
    protected Toolbar toolbar;
    /**
     * Kept across onCreateView calls so the view and its listeners are built once; onDetach clears
     * it.
     */
    protected View rootView;

    /**
     * Implemented by the host. Both calls, and every row button, are skipped while no listener is
     * set.
     */
    public interface Callbacks
    {
        void OnTaskSelected(SrvGetNewTaskResult task);

        void OnSearchRequested();
    }

    /**
     * Mandatory empty constructor
     */
    public CartableFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because setTasksWhereClause below already calls
        // tasksAdapter.setFilters.
        tasksAdapter = new TasksAdapter();
        Bundle args = getArguments();
        if (args != null)
        {
            taskRoot = args.getString(ARG_TASK_ROOT);
            String filter = args.getString(ARG_TASKS_WHERE_CLAUSE);
            // A missing or empty clause leaves the filter list empty.
            if (!TextUtils.isEmpty(filter))
                setTasksWhereClause(filter);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        if (container == null)
            return null;

        // A second call returns the view built earlier, with its listeners and list state intact.
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.fragment_cartable, container, false);

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_cartable);
        toolbar.setOnMenuItemClickListener(item ->
        {
            int id = item.getItemId();
            if (id == R.id.menu_search)
            {
                if (cartableListener != null)
                    cartableListener.OnSearchRequested();
            } else if (id == R.id.menu_messages)
                showMessages();
            else if (id == R.id.menu_map)
                showMap2(null);
            // Returns false, so the click is reported as not consumed.
            return false;
        });

        // A long press on the logo opens the settings screen, provided the fragment is attached.
        rootView.findViewById(R.id.logo).setOnLongClickListener(v ->
        {
            if (getActivity() != null)
            {
                Intent i = new Intent(getActivity(), SettingsActivity.class);
                getActivity().startActivity(i);
            }
            return true;
        });

        tasksCountText = rootView.findViewById(R.id.tasks_count);
        tasksTotalCountText = rootView.findViewById(R.id.tasks_total_count);
        filterButton = rootView.findViewById(R.id.filter);
        // Tapping the filter button drops every filter, and setTasksWhereClause then reloads from
        // page 0.
        filterButton.setOnClickListener(v -> setTasksWhereClause(""));
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::refreshTasks);
        progress = rootView.findViewById(R.id.progress);

        tasksAdapter.setTaskListener(new TasksAdapter.TaskCallbacks()
        {
            @Override
            public void OnItemClick(SrvGetNewTaskResult result, String filterStr)
            {
                // filterInd ends at the last entry whose text contains filterStr. If one is found,
                // the tap toggles that filter off; otherwise it adds one. For example, tapping
                // Name on a row whose name is O'Neil adds Name='O''Neil', and tapping Name again
                // removes it.
                int filterInd = -1;
                for (int i = 0; i < tasksFilters.size(); i++)
                {
                    if (tasksFilters.get(i).contains(filterStr))
                        filterInd = i;
                }
                if (filterInd < 0)
                {
                    try
                    {
                        // The getter name is built from the field name, so filterStr BizCode calls
                        // getBizCode(). With no such getter the exception is logged, no filter is
                        // added and the list still reloads.
                        Method getter = SrvGetNewTaskResult.class.getDeclaredMethod("get" + filterStr);
                        // String.valueOf turns a null field into the text "null".
                        String value = String.valueOf(getter.invoke(result));
                        // quotes are doubled so the value stays inside the SQL literal
                        tasksFilters.add(filterStr + "='" + value.replace("'", "''") + "'");
                    } catch (Exception ex)
                    {
                        Logger.log(ex);
                    }
                } else
                    tasksFilters.remove(filterInd);
                // Runs for both adding and removing, so the list always restarts from page 0 with
                // the new where clause.
                refreshTasks();
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public void OnButtonClick(SrvGetNewTaskResult result, int id)
            {
                if (cartableListener == null)
                    return;

                if (id == R.id.task)
                    cartableListener.OnTaskSelected(result);
                else if (id == R.id.map)
                    showMap2(result.getBizCode());
                else if (id == R.id.pano)
                {
                    // Looks up the map position for the task's biz code in the background; the
                    // panorama opens only when a position comes back.
                    new MapFindTask(getContext(), cookie, result.getBizCode())
                    {
                        @Override
                        protected void OnResult(String code, double[] latlng, String wkt)
                        {
                            // No position means the lookup failed, so the user only gets an error
                            // toast.
                            if (latlng == null)
                                ToastEx.show(getContext(), "خطای دریافت اطلاعات نقشه");
                            else
                            {
                                // The result arrives asynchronously, and the fragment may have
                                // been detached meanwhile.
                                if (getActivity() == null)
                                    return;
                                Intent i = new Intent(getActivity(), PanoActivity.class);
                                // latlng[0] is sent as latitude and latlng[1] as longitude.
                                i.putExtra("com.garmeria.panorama.EXTRA_LAT", latlng[0]);
                                i.putExtra("com.garmeria.panorama.EXTRA_LNG", latlng[1]);
                                getActivity().startActivity(i);
                            }
                        }
                    }.execute();
                } else if (id == R.id.archive)
                {
                    // Opens the archive for the task's biz code with an empty fourth argument and
                    // the user's permissions; a long press uses showArchive2 instead.
                    Utils.showArchive(getContext(),
                            cookie,
                            user, result.getBizCode(), "",
                            permissions);
                }
            }

            @Override
            public void OnLongButtonClick(SrvGetNewTaskResult result, int id)
            {
                if (id == R.id.archive)
                {
                    Utils.showArchive2(getContext(),
                            cookie,
                            user, result.getBizCode());
                }
            }
        });

        tasksRecyclerView = rootView.findViewById(R.id.tasks_recycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        tasksRecyclerView.setLayoutManager(mLayoutManager);

        tasksRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            // Fields of the anonymous listener, overwritten on every scroll event.
            int visibleItemCount, totalItemCount, pastVisiblesItems;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolls can reach the end of the list, so upward ones are ignored.
                if (dy > 0) //check for scroll down
                {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null)
                    {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        // The cast holds because a LinearLayoutManager is set just above.
                        pastVisiblesItems = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        // Loads more once the last item is visible. For example, 10 visible rows
                        // starting at position 40 of 50 give 50 >= 50. Repeated events while a
                        // load runs are absorbed by loadNextTasksPage.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                            loadNextTasksPage();
                    }
                }
            }
        });
        tasksRecyclerView.setAdapter(tasksAdapter);
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Only the first resume, or one after the adapter reports it is not initialized, triggers
        // a load; later resumes keep the rows already shown.
        if (!tasksAdapter.isInitialized())
            refreshTasks();
    }

    public void setCartableListener(Callbacks cartableListener)
    {
        this.cartableListener = cartableListener;
    }

    public void refreshTasks()
    {
        if (taskLoader != null) // its rows are of the old filter or page: it loads anew when it ends
            taskLoader.cancel(false);
        // Rows, counters and paging are reset first. If the cancelled loader is still set, the
        // loadNextTasksPage call below returns at once, and the cancelled loader's callback then
        // requests page 0.
        tasksAdapter.clearTasks();
        tasksRecyclerView.removeAllViews();
        tasksCountText.setText(String.valueOf(0));
        tasksTotalCountText.setText(String.valueOf(0));
        tasksPage = 0;
        // Stops the swipe spinner right away; the separate progress bar shows the actual load.
        refreshLayout.setRefreshing(false);
        loadNextTasksPage();
    }

    public String getTasksWhereClause()
    {
        // Prefixes every condition with " and ", so ["A='1'", "B='2'"] gives " and A='1' and
        // B='2'", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (String s : tasksFilters)
        {
            sb.append(" and ").append(s);
        }
        return sb.toString();
    }

    public void setTasksWhereClause(String clause)
    {
        // Replaces all existing filters rather than adding to them.
        tasksFilters.clear();
        if (!TextUtils.isEmpty(clause))
        {
            // split at the word "and" outside the quoted values only
            String[] ss = clause.trim().split("(?:^|\\s+)and\\s+(?=(?:[^']*'[^']*')*[^']*$)");
            for (String s : ss)
            {
                // Drops empty pieces. For example, the output of getTasksWhereClause, " and
                // A='1'", trims to "and A='1'", which splits into "" and "A='1'", leaving just
                // A='1'.
                if (s.trim().length() > 0)
                    tasksFilters.add(s.trim());
            }
        }
        List<String> fs = new ArrayList<>();
        for (String s : tasksFilters)
        {
            // The field name is the text before the first '=', so BizCode='12' gives BizCode.
            String[] ss = s.split("=");
            fs.add(ss[0]);
        }
        tasksAdapter.setFilters(fs);
        if (tasksRecyclerView == null) // from onCreate: the view's first load (onResume) uses the filters
            return;
        tasksRecyclerView.removeAllViews();
        // Filters changed after the view exists reload the list at once.
        refreshTasks();
    }

    protected void loadNextTasksPage()
    {
        // The filter button and its label are shown only while some filter is active. This is set
        // before the in-flight check, so it updates even when no new load starts.
        filterButton.setVisibility(tasksFilters.size() > 0 ? View.VISIBLE : View.GONE);
        ((View) filterButton.getParent()).findViewById(R.id.filter_label).setVisibility(filterButton.getVisibility());
        if (taskLoader != null)
            return;

        progress.setVisibility(View.VISIBLE);
        // Requests page tasksPage for the current user, with the where clause built at this
        // moment. A later filter change needs a new load, which refreshTasks triggers through
        // cancellation.
        taskLoader = new NewTasksLoaderTask(taskRoot,
                cookie,
                user.getGUID(),
                tasksPage,
                getTasksWhereClause(),
                result ->
                {
                    progress.setVisibility(View.GONE);
                    // A cancelled load's rows belong to an old filter or page, so they are dropped
                    // and the current page is requested instead.
                    if (taskLoader.isCancelled())
                    {
                        taskLoader = null;
                        loadNextTasksPage();
                        return;
                    }
                    // A null or empty page leaves tasksPage unchanged, so the next scroll to the
                    // end asks for the same page again.
                    if (result != null && result.length > 0)
                    {
                        tasksAdapter.addTasks(result);
                        tasksPage++;
                        tasksCountText.setText(String.valueOf(tasksAdapter.getItemCount()));
                        // The total comes from the first row of the page, and the shown count is
                        // everything loaded so far.
                        tasksTotalCountText.setText(
                                String.valueOf(result[0].getTotalRow()));
                    }
                    // Cleared last, so loadNextTasksPage accepts the next request only after this
                    // page is handled.
                    taskLoader = null;
                })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Gets null from the toolbar menu and a task's biz code from a row's map button.
     */
    protected void showMap2(String nosaziCode)
    {
        Intent i = getBaseActivityIntent(EsupMap2Activity.class);
        i.putExtra("com.garmeria.esup.map.EXTRA_NOSAZI_CODE", nosaziCode);
        startActivity(i);
    }

    protected void showMessages()
    {
        startActivity(getBaseActivityIntent(MessagesActivity.class));
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Filters and the saved view are dropped, so the next onCreateView inflates a new view.
        tasksFilters.clear();
        rootView = null;
    }
}
