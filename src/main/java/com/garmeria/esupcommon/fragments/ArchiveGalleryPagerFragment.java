/*
 * Pages through archive images one at a time, starting at a chosen position, and opens a tapped
 * image full size. newInstance stores the URL list, the start index and the file ids. onCreateView
 * inflates the pager and builds an ArchiveViewPagerAdapter from those, together with the user,
 * bizCode and cookie that BaseArchiveFragment read from the arguments. The back key pops the
 * fragment back stack instead of leaving the activity.
 */
package com.garmeria.esupcommon.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.adapters.ArchiveViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArchiveGalleryPagerFragment extends BaseArchiveFragment {

    private View rootView;
    private ViewPager galleryViewPager;
    private ArrayList<String> imagesUrl;
    private int currentItem;
    private List<Integer> nidFiles;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> backPressKeyTouch(v, keyCode, event));
    }

    private boolean backPressKeyTouch(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // popBackStackImmediate runs the pop right away; true is returned for every key event,
            // so all keys are consumed while this view has focus.
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        return true;
    }

    /**
     * currentItem is meant as an index into urls, and nidFiles runs parallel to urls.
     */
    public static ArchiveGalleryPagerFragment newInstance(ArrayList<String> urls, int currentItem,
                                                          List<Integer> nidFiles) {
        ArchiveGalleryPagerFragment instance = new ArchiveGalleryPagerFragment();
        instance.setImagesUrl(urls);
        instance.setCurrentItem(currentItem);
        instance.setNidFiles(nidFiles);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_archive_gallery_pager, container, false);
        galleryViewPager = rootView.findViewById(R.id.gallery_viewPager);
        initGalleryPager();
        return rootView;
    }


    private void setImagesUrl(ArrayList<String> imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    private void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    private void setNidFiles(List<Integer> nidFiles) {
        this.nidFiles = nidFiles;
    }

    private void initGalleryPager() {
        ArchiveViewPagerAdapter galleryPagerAdapter
                = new ArchiveViewPagerAdapter(imagesUrl, requireActivity(), user, bizCode, cookie,
                nidFiles);
        // The adapter is set before setCurrentItem, because ViewPager ignores a page change while
        // it has no adapter.
        galleryViewPager.setAdapter(galleryPagerAdapter);
        galleryViewPager.setCurrentItem(currentItem);
        // A tapped image opens in FullSizeImageFragment, added over android.R.id.content and
        // pushed on the back stack, so the next back press removes it first.
        galleryPagerAdapter.setCallback(imageUrl ->
                requireActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .add(android.R.id.content,
                                FullSizeImageFragment.newInstance(imageUrl),
                                "FullSizeImage").commit());
    }


}
