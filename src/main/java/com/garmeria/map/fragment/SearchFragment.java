/*
 * A paged search list built on the shared recycler base fragment. The query text is sent to
 * SearchTask in pages of 20. An editor action on the query field and the send button both call
 * load. Close and item taps are forwarded to the listener, and the base class receives item taps
 * first. Results come back through onPageLoaded, which is passed directly as the task callback.
 */
package com.garmeria.map.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmeria.esupcommon.adapters.BaseRecyclerAdapter;
import com.garmeria.esupcommon.contracts.ClsElastic;
import com.garmeria.esupcommon.contracts.ClsElasticRequest;
import com.garmeria.esupcommon.fragments.BaseRecyclerFragment;
import com.garmeria.map.R;
import com.garmeria.map.adapter.SearchAdapter;
import com.garmeria.map.task.search.SearchTask;

public class SearchFragment extends BaseRecyclerFragment<ClsElastic.ClsResult, SearchAdapter.SearchResultViewHolder> {
	public interface SearchListener extends Listener<ClsElastic.ClsResult> {
		void onClose();
	}
	
	/**
	 * This may be null, and every forward checks for that before calling it.
	 */
	protected SearchListener listener;
	
	public void setListener(SearchListener listener) {
		this.listener = listener;
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		((EditText) root.findViewById(R.id.query))
				.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
					load();
					return false;
				});
		root.findViewById(R.id.close).setOnClickListener(view -> {
			if (listener != null) {
				listener.onClose();
			}
		});
		root.findViewById(R.id.send).setOnClickListener(view -> load());
		
		return root;
	}
	
	@Override
	protected void onItemClick(ClsElastic.ClsResult item) {
		super.onItemClick(item);
		
		if (listener != null) {
			listener.onItemClick(item);
		}
	}
	
	@Override
	protected BaseRecyclerAdapter<ClsElastic.ClsResult, SearchAdapter.SearchResultViewHolder> getAdapter() {
		return new SearchAdapter();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_map_search;
	}
	
	@Override
	protected void loadNextPage() {
		super.loadNextPage();
		
		// A non-null task means a request is still in flight, so this call is skipped rather than
		// overlapping pages.
		if (task == null) {
			ClsElasticRequest req = new ClsElasticRequest();
			// The query is read again for each page, so text edited between pages goes into later
			// requests.
			req.setSearchText(((EditText) root.findViewById(R.id.query)).getText().toString());
			req.setSize(20);
			// The page value from the base class is passed as-is as "from", while the size stays
			// fixed at 20.
			req.setFrom(page);
			
			task = new SearchTask(cookie, user, getPermissions(), req, this::onPageLoaded)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
