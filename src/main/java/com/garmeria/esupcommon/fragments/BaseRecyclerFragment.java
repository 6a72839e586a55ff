package com.garmeria.esupcommon.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.adapters.BaseRecyclerAdapter;

import java.util.Arrays;

/**
 * T is the row type and H the adapter's view holder. Subclasses supply the adapter, start a load
 * in loadNextPage and report each page back through onPageLoaded.
 */
public abstract class BaseRecyclerFragment<T, H extends BaseRecyclerAdapter.BaseRecyclerViewHolder> extends BaseFragment {

    public interface Listener<T> {
        void onItemClick(T item);
    }

    // UI components
    protected View root;
    protected BaseRecyclerAdapter<T, H> adapter;
    protected RecyclerView recycler;
    protected ProgressBar progress;
    protected TextView total, count;

    // Instance properties
    protected AsyncTask task;
    protected int page;
    protected boolean endOfList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Do not continue if container cannot be determined
        if (container == null) return null;

        // The view is built once and returned again when the view is recreated, so loaded rows,
        // the adapter listener and the scroll listener are not set up twice.
        if (root != null)
            return root;

        // Create data adapter
        adapter = getAdapter();
        adapter.setListener(new BaseRecyclerAdapter.Listener<T>() {
            @Override
            public void onItemClick(T item) {
                BaseRecyclerFragment.this.onItemClick(item);
            }
            @Override
            public void onItemDelete(T item) {
                BaseRecyclerFragment.this.onItemDelete(item);
            }
        });

        // Create view
        root = inflater.inflate(getLayoutId(), container, false);
        recycler = root.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(getScrollListener());
        progress = root.findViewById(R.id.progress);
        total = root.findViewById(R.id.total);
        total.setText("0");
        count = root.findViewById(R.id.count);
        count.setText("0");

        return root;
    }

    /**
     * Must be called by derived class when a page of data loaded.
     * @param data Collection of data
     * @param totalCount Total rows to show.
     *                   If value is less than 0, "?" is shown instead.
     */
    protected void onPageLoaded(T[] data, int totalCount) {

        progress.setVisibility(View.GONE);
        // The page counter advances even when data is null, so a failed page is not requested
        // again under the same number.
        page++;

        if (data != null) {
            // Add received rows to data adapter
            adapter.addItems(Arrays.asList(data));

            // Show counts
            if (data.length > 0) {
                // A negative total is shown as "?". Both counters are left unchanged by an empty
                // page.
                total.setText(totalCount >= 0 ? String.valueOf(totalCount) : "?");
                count.setText(String.valueOf(adapter.getItemCount()));
            }

            // A page shorter than the page size is the last page
            endOfList = (data.length != 20);
        }

        // Only clears a task reference that a derived class stores. Nothing in this class checks
        // it before loading.
        task = null;
    }

    /**
     * Called by recycler view on scrolling to check for loading new data view.
     *
     * Derived class may override to reject check.
     */
    protected RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A dy of 0 passes the check, so a layout pass that reports no scroll can also
                // trigger a load.
                if (dy >= 0) { // Only for down scrolling
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager != null) {
                        int visibleItemCount = manager.getChildCount();
                        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                        // Fires once the last item is visible. For example, 5 children from
                        // position 15 out of 20 items gives 20 >= 20.
                        if ((visibleItemCount + firstVisibleItemPosition) >= manager.getItemCount())
                            if (!endOfList) loadNextPage();
                    }
                }
            }
        };
    }

    /**
     * Derived class must return an instance of explicit data adapter type it uses.
     */
    protected abstract BaseRecyclerAdapter<T, H> getAdapter();

    /**
     * Derived class may override return default layout id.
     */
    protected int getLayoutId() {
        return R.layout.fragment_base_recycler;
    }

    protected void onItemClick(T item) {}
    protected void onItemDelete(T item) {}
    protected void loadNextPage() {
        // The base only shows progress. Overrides start the request and must call onPageLoaded
        // when it ends, which hides progress again.
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * A simple way for derived class to start loading data without recycler reloading view.
     */
    public void load() {
        // Clears rows and paging state but leaves the total label showing the last value.
        adapter.clearItems();
        page = 0;
        endOfList = false;
        count.setText("0");
        loadNextPage();
    }
}
