/*
 * Lists the saved places for an account id taken from the arguments and loads pages through
 * GetUserPlaceTask, starting as soon as the view is created. Close, add and refresh buttons
 * forward to the listener, and refresh also reloads the list itself. Deleting an item first asks
 * for confirmation in an alert dialog, then runs DeleteUserPlaceTask and reloads the list on
 * success. Progress visibility is handled here around the delete request.
 */
package com.garmeria.map.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.adapters.BaseRecyclerAdapter;
import com.garmeria.esupcommon.fragments.BaseRecyclerFragment;
import com.garmeria.map.R;
import com.garmeria.map.adapter.UserPlacesAdapter;
import com.garmeria.map.contract.UserPlace;
import com.garmeria.map.task.DeleteUserPlaceTask;
import com.garmeria.map.task.GetUserPlaceTask;

public class UserPlacesFragment extends BaseRecyclerFragment<UserPlace, UserPlacesAdapter.UserPlaceViewHolder> {
	public interface UserPlacesListener extends Listener<UserPlace> {
		void onAddNewPlace();
		
		void onClose();
		
		void onRefresh();
	}
	
	/**
	 * When the fragment has no arguments, a null account id is sent.
	 */
	public static final String ARG_ACCOUNT_ID = "arg.account.id";
	
	protected UserPlacesListener listener;
	
	public void setListener(UserPlacesListener listener) {
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		root.findViewById(R.id.close).setOnClickListener(view -> {
			if (listener != null) {
				listener.onClose();
			}
		});
		root.findViewById(R.id.add).setOnClickListener(view -> {
			if (listener != null) {
				listener.onAddNewPlace();
			}
		});
		// The listener is notified first, but the reload happens even when no listener is set.
		root.findViewById(R.id.refresh).setOnClickListener(view -> {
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
		
		// Loads the first page as soon as the view exists.
		load();
	}
	
	@Override
	protected void onItemClick(UserPlace place) {
		super.onItemClick(place);
		
		if (listener != null) {
			listener.onItemClick(place);
		}
	}
	
	@Override
	protected void onItemDelete(UserPlace place) {
		super.onItemDelete(place);
		
		// The dialog needs a context, so a detached fragment returns quietly without asking.
		if (getContext() == null) {
			return;
		}
		
		// The id is turned into text before the dialog opens, because the delete task takes it as
		// a string.
		String placeId = place.getNidPlace().toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("حذف");
		builder.setMessage("آیا از حذف این آیتم اطمینان دارید؟");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		// On confirm, the dialog closes, progress shows and the delete runs in the background.
		builder.setPositiveButton("بلی", (dialog, which) -> {
			dialog.dismiss();
			
			progress.setVisibility(View.VISIBLE);
			new DeleteUserPlaceTask(
					cookie,
					user,
					getPermissions(),
					placeId,
					(res, error) -> {
						// Progress is hidden on both outcomes. Success reloads the whole list, so
						// the deleted row disappears. A failure toast is shown only if the
						// fragment is still attached.
						progress.setVisibility(View.GONE);
						
						if (res) {
							load();
						}
						else if (getContext() != null) {
							ToastEx.show(getContext(), "خطا در حذف");
						}
					}
			).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		});
		// Choosing no just closes the dialog, and nothing is deleted.
		builder.setNegativeButton("خیر", (dialog, which) -> dialog.dismiss());
		builder.create().show();
	}
	
	@Override
	protected BaseRecyclerAdapter<UserPlace, UserPlacesAdapter.UserPlaceViewHolder> getAdapter() {
		return new UserPlacesAdapter();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_map_user_places;
	}
	
	@Override
	protected void loadNextPage() {
		super.loadNextPage();
		
		// Same in-flight guard as the search list: no new request while a task is set.
		if (task == null) {
			// The task's error value is dropped and -1 is passed to onPageLoaded as its second
			// argument instead.
			task = new GetUserPlaceTask(
					cookie,
					user,
					getPermissions(),
					getArguments() != null ? getArguments().getString(ARG_ACCOUNT_ID) : null,
					page,
					(res, error) -> onPageLoaded(res, -1)
			)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
