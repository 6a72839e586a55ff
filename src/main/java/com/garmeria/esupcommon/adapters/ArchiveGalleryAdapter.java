/*
 * Lists image URLs as thumbnails in a RecyclerView. Binding a row cancels any load still running
 * in that holder, clears the image and starts a BitmapLoaderTask for the new URL. New URLs are
 * only appended.
 */
package com.garmeria.esupcommon.adapters;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmeria.esupcommon.R;
import com.garmeria.task.BitmapLoaderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of archive images, loaded from their URLs; a tap gives the position.
 */
public class ArchiveGalleryAdapter extends RecyclerView.Adapter<ArchiveGalleryAdapter.ArchiveGalleryHolder> {

    public interface OnClickCallback {
        void onClick(int position);
    }

    /**
     * URLs by position; the list only grows.
     */
    private List<String> urls = new ArrayList<>();
    private OnClickCallback onClickCallback;

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    public void addItems(ArrayList<String> items) {
        int start = urls.size();
        urls.addAll(items);
        // Only the appended range is announced. For example, 4 URLs plus 3 gives inserted(4, 3),
        // so existing rows are not rebound.
        notifyItemRangeInserted(start, items.size());
    }

    @NonNull
    @Override
    public ArchiveGalleryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_archive_gallery_item, parent, false);
        return new ArchiveGalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArchiveGalleryHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because the bound position can be stale by then.
            int p = holder.getAdapterPosition();
            if (onClickCallback != null && p != RecyclerView.NO_POSITION)
                onClickCallback.onClick(p);
        });

        // A recycled row drops the image it was loading
        if (holder.task != null)
            holder.task.cancel(true);
        // Cleared so a recycled row does not show the previous image while the new one loads.
        holder.image.setImageBitmap(null);
        holder.task = new BitmapLoaderTask(urls.get(position), holder.image::setImageBitmap);
        // The thread pool lets thumbnails load in parallel rather than one after another on the
        // default serial executor.
        holder.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static class ArchiveGalleryHolder extends RecyclerView.ViewHolder {
        ImageView image;
        /**
         * Load still tied to this row, kept so a rebind can cancel it.
         */
        BitmapLoaderTask task;

        ArchiveGalleryHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
        }
    }
}
