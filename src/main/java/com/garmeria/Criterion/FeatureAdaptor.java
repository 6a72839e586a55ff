package com.garmeria.Criterion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Passes 0 as the resource because getView inflates its own row layout.
 */
public class FeatureAdaptor extends ArrayAdapter<Feature> {
    public FeatureAdaptor(Context context, ArrayList<Feature> features) {
        super(context, 0, features);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_features_list_item, parent, false);
        }
        // Get the data item for this position
        Feature feature = getItem(position);
        // Populate the data into the template view using the data object
        String featureName = feature.getName();
        // Falls back to the coordinates when the name is null or empty. For example, it shows
        // "51.389000 35.689200", with dots because of Locale.US.
        if(featureName == null || featureName.length() == 0)
            featureName = String.format(Locale.US, "%.6f %.6f", feature.getLongitude(), feature.getLatitude());
        // Lookup view for data population
        TextView name = convertView.findViewById(R.id.name);
        name.setText(featureName);
        // Return the completed view to render on screen
        return convertView;
    }
}
