/*
 * Lists stored features from CitizenshipDbHelper and lets the user open, rename or delete them.
 * The list is reloaded from the database on every resume and after each successful delete or
 * rename, each time through a fresh FeatureAdaptor. Taps go to the host activity through
 * Callbacks, which is set while the fragment is attached and cleared on detach. Long presses open
 * a context menu for rename and delete.
 */
package com.garmeria.Criterion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garmeria.Criterion.DataBase.CitizenshipDbHelper;

import java.util.ArrayList;

public class FeaturesFragment extends Fragment
{
	public interface Callbacks
	{
		void onFeaturesItemClick(Feature feature);
	}

	protected Callbacks mCallbacks;

	protected View mView;

	protected ListView mFeaturesView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept across calls. On a later call it is first detached from its
		// old parent, since Android rejects adding a view that already has a parent.
		if (mView == null)
		{
			mView = inflater.inflate(R.layout.fragment_features, container, false);

			mFeaturesView = mView.findViewById(R.id.features);

			mFeaturesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// If no host implementing Callbacks is attached, the tap is ignored.
					if (mCallbacks != null) {
						mCallbacks.onFeaturesItemClick((Feature)(parent.getAdapter().getItem(position)));
					}
				}
			});

			registerForContextMenu(mFeaturesView);
		}
		else
		{
			if (mView.getParent() instanceof ViewGroup)
				((ViewGroup) mView.getParent()).removeView(mView);
		}

		return mView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		updateList();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			// A host that doesn't implement Callbacks throws ClassCastException here; the
			// exception is printed and the assignment is skipped.
			mCallbacks = (Callbacks) activity;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		mCallbacks = null;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		if (view.getId() == R.id.features)
		{
			MenuInflater inflater = new MenuInflater(getActivity());

			inflater.inflate(R.menu.features, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		final Feature feature = (Feature) mFeaturesView.getItemAtPosition(info.position);

		int id = item.getItemId();

		if (id == R.id.action_delete)
		{
			// The list is reloaded only when at least one row was deleted.
			if (new CitizenshipDbHelper(getActivity()).deleteFeature(feature) > 0)
				updateList();
		}
		else if (id == R.id.action_rename)
		{
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

			dialogBuilder.setTitle(getResources().getString(R.string.fragment_features_action_rename));

			final EditText input = new EditText(getActivity());

			input.setText(feature.getName());

			input.selectAll();

			dialogBuilder.setView(input);

			dialogBuilder.setPositiveButton("تایید", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The name is changed on the in-memory Feature before the update, so that
					// object keeps the new name even if no row is updated.
					feature.setName(input.getText().toString());

					if (new CitizenshipDbHelper(getActivity()).updateFeature(feature) > 0)
					    updateList();
				}
			});

			dialogBuilder.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			dialogBuilder.show();
		}

		// Both actions fall through to the base handler, whose result is returned.
		return super.onContextItemSelected(item);
	}

	protected void updateList()
	{
		ArrayList<Feature> features = new ArrayList<>();

		// Copies the rows into a new list and replaces the adapter rather than updating the old
		// one.
		features.addAll(new CitizenshipDbHelper(getActivity()).getAllFeatures());

		mFeaturesView.setAdapter(new FeatureAdaptor(getActivity(), features));
	}
}
