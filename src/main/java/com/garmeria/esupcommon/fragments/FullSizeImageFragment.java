/*
 * Shows one image at full size: it takes an image URL, rewrites its zoom parameter and loads the
 * bitmap in the background into the layout's ImageView.
 */
package com.garmeria.esupcommon.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmeria.esupcommon.R;
import com.garmeria.task.BitmapLoaderTask;

public class FullSizeImageFragment extends Fragment {

    private View rootView;
    private String url,imageUrl;

    public static FullSizeImageFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        FullSizeImageFragment fragment = new FullSizeImageFragment();
        // The URL is kept in a field; the bundle set below stays empty.
        fragment.setUrl(url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FullSizeImageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_full_size_image, container, false);
        // The URL must contain both "ZoomLevel=" and "BizCode=". For example,
        // "img?ZoomLevel=3&BizCode=7" gives "img?" + "&ZoomLevel=-1" + "&BizCode=7".
        imageUrl=url.split("ZoomLevel=")[0]+"&ZoomLevel=-1"+"&BizCode="+url.split("BizCode=")[1];
        // The loaded bitmap goes straight to the ImageView's setImageBitmap, and the task runs on
        // the thread pool executor.
        new BitmapLoaderTask(imageUrl, ((ImageView) rootView.findViewById(R.id.image))::setImageBitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return rootView;
    }
}
