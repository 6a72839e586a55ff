/*
 * Shows the image addresses in urlList as a grid of thumbnails and reports each tap to the host
 * activity by its position. onCreate fills urlList through the inherited fillUrlList before
 * onCreateView builds the grid, so the adapter always reads a filled list. The adapter and the tap
 * handler index the same list, so a tapped position matches the thumbnail shown there.
 */
package com.garmeria.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Thumbnails of the images named in the arguments; a tap is given to the activity (Callbacks).
 */
public class GridViewFragment extends BaseViewFragment {

    public interface Callbacks {
        void onGridItemClicked(int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fillUrlList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_archive_grid, container, false);
        GridView gridView = rootView.findViewById(R.id.grid);
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // A host activity that does not implement Callbacks gets no report, and the tap is
            // ignored.
            if (getActivity() instanceof Callbacks)
                ((Callbacks) getActivity()).onGridItemClicked(position);
        });
        return rootView;
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public Object getItem(int position) {
            return urlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, since the list has no ids of its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled cell is reused as given; a layout is inflated only when no cell is passed
            // in.
            if (view == null)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_archive_gallery_item, parent, false);
            // Every call rebinds the cell's image view to this position's address, so a recycled
            // cell shows the new image.
            ImageLoader.getInstance().displayImage(urlList.get(position), (ImageView) view.findViewById(R.id.image));
            return view;
        }
    }
}
