/*
 * Binds cover entries into select_cover_item cells through one Glide RequestManager taken from the
 * constructor's context. String entries are treated as drawable resource names and resolved to
 * ids, and any other entry goes to Glide as is. A tap on a cell's image forwards the holder's
 * layout position to the ItemClickListener. release pauses Glide and drops the data and listener.
 */
package com.alsatec.galleryvault.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.callback.ItemClickListener;

import java.util.ArrayList;

public class SelectCoverAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stays null until setData, and getItemCount reports 0 meanwhile. setData stores the caller's
     * list itself, so release's clear also empties the caller's list.
     */
    private ArrayList<Object> data;
    private ItemClickListener itemClickListener;
    private RequestManager glide;

    public SelectCoverAdapter(Context context) {
        glide = Glide.with(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCoverHolder(parent, viewType);
    }

    public CoverViewHolder createCoverHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.select_cover_item, parent, false);
        return new CoverViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoverHolder((CoverViewHolder) holder, position);
    }

    public void bindCoverHolder(CoverViewHolder holder, int position) {
        if (data.get(position) instanceof String) {
            // getIdentifier returns 0 when no drawable in this package has that name.
            int id = context.getResources().getIdentifier(String.valueOf(data.get(position))
                    , "drawable", context.getPackageName());
            holder.loadCover(id);
        } else {
            holder.loadCover(data.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
    }

    public void setItemClickListener(ItemClickListener longClickListener) {
        this.itemClickListener = longClickListener;
    }

    /**
     * After this, glide is null, so the adapter must not bind again.
     */
    public void release() {
        if (glide != null) {
            glide.pauseRequests();
            glide = null;
        }

        if (data != null) {
            data.clear();
            data = null;
        }

        itemClickListener = null;
    }

    class CoverViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ImageView imageView;

        public CoverViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.select_cover_item_image);
            imageView.setOnClickListener(this);
        }

        /**
         * Memory and disk caching are both off, so each bind decodes the cover again.
         */
        public void loadCover(Object object) {
            glide.load(object)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
