/*
 * Lists change sessions page by page in a recycler that BaseRecyclerFragment drives with a
 * ChangesAdapter. Loading a page takes two chained service calls. First a session id is created
 * from the user's id list, then sessions are fetched with that id for the current page range. Each
 * outcome, success or failure, ends in onPageLoaded so the base class can finish the load. The
 * refresh button and item clicks are forwarded to the optional ChangesListener.
 */
package com.garmeria.map.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.common.BaseServiceHelper;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.adapters.BaseRecyclerAdapter;
import com.garmeria.esupcommon.fragments.BaseRecyclerFragment;
import com.garmeria.map.MapServiceHelper;
import com.garmeria.map.R;
import com.garmeria.map.adapter.ChangesAdapter;
import com.garmeria.map.contract.MapService_SrvGetSessionResult;

import java.util.List;
import java.util.UUID;

public class ChangesFragment extends BaseRecyclerFragment<MapService_SrvGetSessionResult,
        ChangesAdapter.ChangeViewHolder> {

    // Variables -------------------------------------------------------------------------------------------------------
    protected ChangesListener listener;

    public void setListener(ChangesListener listener) {
        this.listener = listener;
    }

    // Override Methods ------------------------------------------------------------------------------------------------
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The listener hears of the refresh before the list reloads; with no listener the reload
        // still runs.
        root.findViewById(R.id.refresh).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefresh();
            }
            load();
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested once the view exists.
        load();
    }

    @Override
    protected BaseRecyclerAdapter<MapService_SrvGetSessionResult, ChangesAdapter.ChangeViewHolder> getAdapter() {
        return new ChangesAdapter();
    }

    @Override
    protected void loadNextPage() {
        // A new session id is requested for every page rather than reused across pages.
        super.loadNextPage();
        MapServiceHelper.CreateAccessWktLayerSessionAsync(MapCommon.getIdList(user), sessionCreated());
    }

    protected BaseServiceHelper.Callback<UUID> sessionCreated() {
        return new BaseServiceHelper.Callback<UUID>() {
            @Override
            public void onResponse(UUID response) {
                if (response != null) {
                    // Pages are 20 rows wide: page 0 asks for rows 0 to 20 and page 2 for rows 40
                    // to 60.
                    MapServiceHelper.GetSessionsAsync(page * 20,
                            (page + 1) * 20,
                            "",
                            response.toString(),
                            sessionsLoaded());
                } else {
                    // A null id is handled like a failure: a toast, then onPageLoaded with no
                    // items and a total of -1.
                    ToastEx.show(getContext(), "خطا در ایجاد شناسه");
                    onPageLoaded(null, -1);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.log(t);
                ToastEx.show(getContext(), "خطا در ایجاد شناسه");
                onPageLoaded(null, -1);
            }
        };
    }

    protected BaseServiceHelper.Callback<List<MapService_SrvGetSessionResult>> sessionsLoaded() {
        return new BaseServiceHelper.Callback<List<MapService_SrvGetSessionResult>>() {
            @Override
            public void onResponse(List<MapService_SrvGetSessionResult> response) {
                // The total row count is taken from the first item; an empty list reports -1.
                onPageLoaded(response.toArray(new MapService_SrvGetSessionResult[0]), response.size() > 0 ? response.get(0).getTotalRow() : -1);
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.log(t);
                ToastEx.show(getContext(), "خطا در دریافت تغییرات");
                onPageLoaded(null, -1);
            }
        };
    }

    @Override
    protected void onItemClick(MapService_SrvGetSessionResult item) {
        super.onItemClick(item);
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    // Interfaces ------------------------------------------------------------------------------------------------------
    public interface ChangesListener extends BaseRecyclerFragment.Listener<MapService_SrvGetSessionResult> {
        /**
         * Adds a refresh hook to the base item-click listener; it is called before ChangesFragment
         * reloads.
         */
        void onRefresh();
    }
}
