/*
 * A dialog fragment that shows a tab strip above a swipeable pager of child fragments, sized to
 * 95% of the screen. Callers queue pages with addFragment, and they can do so before or after the
 * view exists. The parallel lists fragments and fragmentTitles hold the pages, and syncFragments
 * rebuilds the adapter from them when the adapter is created and after each addition. The window
 * size is reapplied on resume and on configuration change. On destroy, the registered listener is
 * notified and then dropped.
 */
package com.garmeria.map.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.garmeria.map.R;
import com.garmeria.map.adapter.MapDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class MapDialogFragment extends DialogFragment {
	/**
	 * Called from this fragment's onDestroy, after the super call, so the owner learns the dialog
	 * is gone.
	 */
	public interface MapDialogListener {
		void onDestroy();
	}
	
	protected TabLayout tabs;
	protected ViewPager pager;
	protected MapDialogAdapter adapter;
	/**
	 * fragments and fragmentTitles are parallel lists, so index i of one belongs with index i of
	 * the other. addFragment is the only writer here and keeps them the same length, which
	 * syncFragments relies on when it indexes both.
	 */
	protected List<Fragment> fragments = new ArrayList<>();
	protected List<String> fragmentTitles = new ArrayList<>();
	protected MapDialogListener mapDialogListener;
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		
		// A no-title window feature has to be requested before the dialog's content is set, which
		// is why it happens here during view creation.
		if (getDialog().getWindow() != null) {
			getDialog()
					.getWindow()
					.requestFeature(Window.FEATURE_NO_TITLE);
		}
		
		//noinspection ConstantConditions
		FrameLayout v = (FrameLayout) inflater.inflate(R.layout.fragment_map_dialog, container, false);
		tabs = v.findViewById(R.id.tabs);
		pager = v.findViewById(R.id.pager);
		
		// Using the child fragment manager nests the pages under this dialog. syncFragments then
		// copies in any pages added before the view existed.
		adapter = new MapDialogAdapter(getChildFragmentManager());
		syncFragments();
		
		// The adapter is filled before it is attached, so setupWithViewPager builds one tab per
		// page from the adapter's titles.
		pager.setAdapter(adapter);
		tabs.setupWithViewPager(pager);
		
		return v;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Screen width and height swap on rotation, so the 95% size is recomputed.
		setLayout();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setLayout();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		//force fragment to dismiss
		if (getFragmentManager() != null) {
			dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapDialogListener != null) {
			mapDialogListener.onDestroy();
		}
		// Clearing the reference means the listener is not notified again after destroy.
		mapDialogListener = null;
	}
	
	public void showDialog() {
		// These calls only toggle visibility and keep the fragment and its pages alive. getDialog
		// is null when no dialog exists.
		if (getDialog() != null) {
			getDialog().show();
		}
	}
	
	public void hideDialog() {
		if (getDialog() != null) {
			getDialog().hide();
		}
	}
	
	public void setMapDialogListener(MapDialogListener mapDialogListener) {
		this.mapDialogListener = mapDialogListener;
	}
	
	public void addFragment(String title, Fragment fragment) {
		fragments.add(fragment);
		fragmentTitles.add(title);
		// If the view is not built yet, adapter is null and the page just waits in the lists until
		// onCreateView.
		syncFragments();
	}
	
	/**
	 * For example, a 1080x1920 display gives a 1026x1824 window. The int cast truncates any
	 * fraction.
	 */
	private void setLayout() {
		if (getDialog().getWindow() != null) {
			getDialog()
					.getWindow()
					.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.95),
							(int) (getResources().getDisplayMetrics().heightPixels * 0.95)
					);
		}
	}
	
	private void syncFragments() {
		if (adapter != null) {
			// The adapter is cleared first so that repeated syncs do not add the same pages twice.
			adapter.clearFragments();
			for (int i = 0; i < fragments.size(); i++) {
				adapter.addFragment(fragments.get(i), fragmentTitles.get(i));
			}
		}
	}
}
