/*
 * Pages archive images in a ViewPager, one ImageView per URL, each loaded by its own
 * BitmapLoaderTask. The task is kept in the view's tag so destroyItem can cancel it when the page
 * leaves. When a different page becomes primary, an AddArchiveLogTask records a view of that
 * page's file. urls and nidFiles are matched by position.
 */
package com.garmeria.esupcommon.adapters;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.AddArchiveLogTask;
import com.garmeria.task.BitmapLoaderTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Archive images one per page; the page shown is logged as viewed, a tap on it gives its URL.
 */
public class ArchiveViewPagerAdapter extends PagerAdapter {

    public interface Callback {
        void onImageClick(String imageUrl);
    }

    // Eum_LogActionType of AddArchiveLogTask for a file that was looked at
    public static final int LOG_ACTION_VIEW = 1;

    /**
     * URL at index i pairs with the file number at index i in nidFiles.
     */
    private ArrayList<String> urls;
    private FragmentActivity activity;
    private User user;
    private String bizCode;
    private Cookie cookie;
    private List<Integer> nidFiles;
    private Callback callback;
    /**
     * Starts at -1 so the first page shown is logged.
     */
    private int loggedPosition = -1;

    public ArchiveViewPagerAdapter(ArrayList<String> urls, FragmentActivity activity, User user, String bizCode,
                                   Cookie cookie, List<Integer> nidFiles) {
        this.urls = urls;
        this.activity = activity;
        this.user = user;
        this.bizCode = bizCode;
        this.cookie = cookie;
        this.nidFiles = nidFiles;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list shows no pages instead of failing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = urls.get(position);
        imageView.setOnClickListener(v -> {
            if (callback != null)
                callback.onImageClick(url);
        });
        BitmapLoaderTask task = new BitmapLoaderTask(url, imageView::setImageBitmap);
        // Tagged so destroyItem can find and cancel the load.
        imageView.setTag(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The view must be added to the container before it is returned as the page.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // The instanceof check also passes over views with no tag.
        if (view.getTag() instanceof BitmapLoaderTask)
            ((BitmapLoaderTask) view.getTag()).cancel(true);
        // Removing the view gives up the page; a later return to it builds a new view and a new
        // load.
        container.removeView(view);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // ViewPager calls this on each layout pass, so the position check below keeps a page that
        // stays shown from being logged twice.
        super.setPrimaryItem(container, position, object);

        // Log once each time another page is shown
        if (position != loggedPosition && user != null && nidFiles != null && position < nidFiles.size()) {
            // Set before the task starts, so swiping 0 to 1 to 0 logs three views, and resting on
            // page 1 logs once.
            loggedPosition = position;
            // Positions past nidFiles, or calls with no user, are skipped and not logged.
            new AddArchiveLogTask(bizCode, LOG_ACTION_VIEW, String.valueOf(user.getGUID()), nidFiles.get(position),
                    user.getUserName(), cookie).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
