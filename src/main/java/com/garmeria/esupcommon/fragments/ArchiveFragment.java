/*
 * Shows document images in a three-column grid, first as a list of group titles and then, once a
 * title is tapped, as that group's images. newInstance takes the image details and titles, and
 * onCreateView builds the grid around a group adapter. A tapped title has its image URLs built on
 * a background thread from the imageProvider, bizCode and domainName set by BaseArchiveFragment; a
 * gallery adapter is then swapped in on the main thread. Tapping an image hands the URLs and file
 * ids to the host activity's ShowImagesCallback. The back key goes from the gallery back to the
 * groups, or finishes the activity when the groups are showing.
 */
package com.garmeria.esupcommon.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.common.Logger;
import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.adapters.ArchiveGalleryAdapter;
import com.garmeria.esupcommon.adapters.ArchiveGroupAdapter;
import com.garmeria.esupcommon.adapters.BaseRecyclerAdapter;
import com.garmeria.esupcommon.contracts.Imagedetail;

import java.util.ArrayList;
import java.util.List;

public class ArchiveFragment extends BaseArchiveFragment {

    private View rootView;
    private List<Imagedetail> imagedetails;
    private List<String> titels;
    private ArchiveGroupAdapter groupAdapter;
    private RecyclerView gallery_recycler;
    private ShowImagesCallback imagesCallback;

    /**
     * Keeps both lists by reference on the new instance; no Bundle arguments are set here.
     */
    public static ArchiveFragment newInstance(List<Imagedetail> imagedetails, List<String> titels) {
        ArchiveFragment instance = new ArchiveFragment();
        instance.titels = titels;
        instance.imagedetails = imagedetails;
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_archive, container, false);
        initRecyclerView();
        return rootView;
    }


    public interface ShowImagesCallback {
        void onClick(int pos, ArrayList<String> urls, List<Integer> nidFiles);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus together with a key listener lets the fragment see the back key itself.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> backPressKeyTouch(v, keyCode, event));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ShowImagesCallback; otherwise attaching fails with
            // a ClassCastException naming the context.
            imagesCallback = (ShowImagesCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ShowImagesCallback");
        }
    }

    private boolean backPressKeyTouch(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // The current adapter type shows which level is visible: at group level the activity
            // finishes, in a gallery the retained group adapter is restored.
            if (gallery_recycler.getAdapter() instanceof ArchiveGroupAdapter) {
                if (getActivity() != null)
                    getActivity().finish();
            } else {
                gallery_recycler.setAdapter(groupAdapter);
            }
        }
        // Returns true for every key and action, so all key events are consumed while the view has
        // focus.
        return true;
    }

    private void initRecyclerView() {
        gallery_recycler = rootView.findViewById(R.id.gallery_recycler);
        groupAdapter = new ArchiveGroupAdapter();
        groupAdapter.setListener(new BaseRecyclerAdapter.Listener<String>() {
            @Override
            public void onItemClick(String data) {
                // URLs are built off the main thread, and the RecyclerView is changed only inside
                // the Handler post on the main looper, where views must be touched.
                new Thread(() -> {
                    final ArrayList<String> urls = new ArrayList<>();
                    List<Integer> nidFiles = new ArrayList<>();
                    // This one fixed title selects every image; any other title keeps only images
                    // whose title, through String.valueOf, equals it, so a null title matches the
                    // text "null".
                    if (data.equals("همه اسناد")) {
                        for (int i = 0; i < imagedetails.size(); i++) {
                            // For provider P and file 7 with bizCode 3 and domainName 1 this gives
                            // P?FName=7&ZoomLevel=1&BizCode=3&DomainName=1&R= with an empty R.
                            urls.add(imageProvider + "?FName=" + imagedetails.get(i).getNidFile() + "&ZoomLevel=" + 1 + "&BizCode=" + bizCode + "&DomainName=" + domainName + "&R=");
                            nidFiles.add(imagedetails.get(i).getNidFile());
                        }
                    } else {
                        for (int i = 0; i < imagedetails.size(); i++) {
                            if (String.valueOf(imagedetails.get(i).getTitle()).equals(data)) {
                                urls.add(imageProvider + "?FName=" + imagedetails.get(i).getNidFile() + "&ZoomLevel=" + 1 + "&BizCode=" + bizCode + "&DomainName=" + domainName + "&R=");
                                nidFiles.add(imagedetails.get(i).getNidFile());
                            }
                        }
                    }
                    new Handler(Looper.getMainLooper()).post(() -> {
                        ArchiveGalleryAdapter galleryAdapter = new ArchiveGalleryAdapter();
                        galleryAdapter.setOnClickCallback(
                                pos -> imagesCallback.onClick(pos, urls, nidFiles));
                        galleryAdapter.addItems(urls);
                        gallery_recycler.setAdapter(galleryAdapter);
                    });
                }).start();
            }

            @Override
            public void onItemDelete(String data) {
                Logger.log("onItemDelete: ");
            }
        });
        groupAdapter.addItems(titels);
        // Three columns, using the fragment's context, which must be attached at this point.
        gallery_recycler.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        gallery_recycler.setHasFixedSize(true);
        gallery_recycler.setAdapter(groupAdapter);
    }

}
