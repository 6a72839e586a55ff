/*
 * Fills each row of a list of resolved activities with that entry's icon and label, both loaded
 * through the package manager of the Activity passed in. Rows reuse the recycled view when the
 * list offers one and inflate view_chooser_list_item only otherwise.
 */
package com.garmeria.Criterion;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class AppAdapter extends ArrayAdapter<ResolveInfo>
{
    protected Activity mActivity;

    AppAdapter(Activity activity, List<ResolveInfo> apps)
    {
        super(activity, R.layout.view_chooser_list_item, apps);
        mActivity = activity;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView means no row is available to recycle; inflating with attachToRoot
        // false leaves attaching the row to the list itself.
        if (convertView == null)
        {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            convertView = inflater.inflate(
                    R.layout.view_chooser_list_item, parent, false);
        }

        ImageView icon = convertView.findViewById(R.id.icon);
        TextView label = convertView.findViewById(R.id.label);
        PackageManager pm = mActivity.getPackageManager();
        icon.setImageDrawable(getItem(position).loadIcon(pm));
        label.setText(getItem(position).loadLabel(pm));

        return convertView;
    }
}
