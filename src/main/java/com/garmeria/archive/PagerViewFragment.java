/*
 * Pages through archive images, one ImageView per page, starting at the position given in the
 * arguments. The page count and image addresses come from urlList, which the base class fills.
 * Names, taken from the arguments, maps each position to an image name for logging and download.
 * Each page the user lands on is reported with AddArchiveLogTask, as is the first page on a fresh
 * start. The download menu item starts DownloadZipTask for the current name and hands its session
 * id to the Callback set by the host.
 */
package com.garmeria.archive;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garmeria.archive.task.AddArchiveLogTask;
import com.garmeria.archive.task.DownloadZipTask;
import com.garmeria.common.Logger;

import java.util.ArrayList;

/**
 * The images named in the arguments one per page, from arg_image_position. The page shown is logged as viewed;
 * the download action asks the server to pack the image's file and gives the session id of the zip (Callback).
 */
public class PagerViewFragment extends BaseViewFragment {

    public static final String ARG_IMAGE_POSITION = "arg_image_position";

    // Eum_LogActionType of AddArchiveLogTask for a file that was looked at
    public static final int LOG_ACTION_VIEW = 1;

    /**
     * Item id of the download action in the options menu.
     */
    private static final int MENU_DOWNLOAD = 1;

    public interface Callback {
        void onDownload(String sessionId);
    }

    /**
     * Optional. Without it, the session id of a finished download zip is not passed anywhere.
     */
    private Callback callback;
    private ArrayList<String> names;
    private ViewPager viewPager;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before onCreateView sets the adapter that reads urlList.
        fillUrlList();
        names = getArguments().getStringArrayList(ARG_IMAGE_NAMES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_archive_pager, container, false);
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // A missing argument gives 0, the first page.
        int position = getArguments().getInt(ARG_IMAGE_POSITION);
        // Set before the listener is attached, so this jump is not reported through
        // onPageSelected.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                logView(position);
            }
        });
        // The start page is logged only on first creation, because after a configuration change it
        // has already been logged.
        if (savedInstanceState == null)
            logView(position);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, MENU_DOWNLOAD, Menu.NONE, "دانلود")
                .setIcon(android.R.drawable.stat_sys_download)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DOWNLOAD) {
            // A page with no name in names starts no download, but the item still counts as
            // handled.
            String name = getName(viewPager.getCurrentItem());
            if (name != null)
                new DownloadZipTask(user == null ? "" : String.valueOf(user.getGUID()), user == null ? "" : user.getUserName(), name, archiveBizCode, sessionId -> {
                    if (callback != null)
                        callback.onDownload(sessionId);
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getName(int position) {
        // Bounds-checked because names and urlList come from separate sources, and the pager
        // counts urlList.
        return names != null && position >= 0 && position < names.size() ? names.get(position) : null;
    }

    private void logView(int position) {
        String name = getName(position);
        if (name == null || user == null) return;
        try {
            // Names are parsed as numbers, so "12345" is sent as 12345. A non-numeric name is
            // logged and no view log is sent.
            new AddArchiveLogTask(archiveBizCode, LOG_ACTION_VIEW, String.valueOf(user.getGUID()), Integer.parseInt(name),
                    user.getUserName(), cookie).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (NumberFormatException e) {
            Logger.log(e);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each page gets a new ImageView, which ImageLoader fills from the address at the same
            // position.
            ImageLoader.getInstance().displayImage(urlList.get(position), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is removed when the pager destroys that page.
            container.removeView((View) object);
        }
    }
}
