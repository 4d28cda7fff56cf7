/*
 * Holds the album rows for a RecyclerView as HomeItemData entries. Each entry keeps the album id
 * in its position field, the album name in its tag, and whether it can be deleted in its selected
 * flag. The constructor seeds two built-in rows. addAlbum appends rows and removeAlbum drops them
 * by id, and each one notifies the adapter of the change. Every row view comes from
 * AlbumDetailLayoutFactory, and the holder copies those fields into it at bind time.
 */
package com.alsatec.galleryvault.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;
import com.alsatec.galleryvault.media.mvp.MediaViewImpl;
import com.alsatec.tools.home.item.HomeItemBinder;
import com.alsatec.tools.home.item.HomeItemData;

import java.util.ArrayList;
import java.util.List;

public class AlbumItemAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<HomeItemData> albums = new ArrayList<>();

    public AlbumItemAdapter(Context context) {
        this.context = context;
        addDefaultAlbums();
    }

    /**
     * Both built-in rows get selected set to true, which bind later passes to setCanDel. Their ids
     * -2 and -3 are the same ones SelectCoverActivity checks when it picks a default cover.
     */
    private void addDefaultAlbums() {
        int albumIdCard;
        int albumIdCollect;
        String idCardDefaultName = context.getString(R.string.default_mediaview_name_idcard);
        String collectDefaultName = context.getString(R.string.default_mediaview_name_collect);

        // Type 11 is the only view type createAlbumHolder turns into a holder.
        HomeItemData idcardItemData = new HomeItemData<>(11);
        HomeItemData collectItemData = new HomeItemData<>(11);

        albumIdCard = -2;
        albumIdCollect = -3;

        idcardItemData.setPosition(albumIdCard);
        idcardItemData.setSelected(true);
        idcardItemData.setTag(idCardDefaultName);

        collectItemData.setPosition(albumIdCollect);
        collectItemData.setSelected(true);
        collectItemData.setTag(collectDefaultName);

        albums.add(idcardItemData);
        albums.add(collectItemData);
    }

    /**
     * A null album still adds a row, with id -1, an empty name and selected false. Otherwise
     * selected is true only when getDefault() returns 1. The row always goes at the end, so its
     * index after the add is size - 1.
     */
    public void addAlbum(PrivacyAlbum album) {

        boolean selected = false;

        HomeItemData item = new HomeItemData<>(11);
        int id = -1;
        String name = "";
        if (album != null) {
            id = album.getId();
            name = album.getName();
            selected = album.getDefault() == 1;
        }
        item.setPosition(id);
        item.setTag(name);
        item.setSelected(selected);

        albums.add(item);
        notifyItemInserted(albums.size() - 1);
    }

    /**
     * Removes every row whose id equals id1, not only the first one. Each removal is notified at
     * its own index.
     */
    public void removeAlbum(int id1) {
        Log.v("AlbumItemAdapter", "id1 :" + id1 + "albumList size :" + albums.size());
        // Walks backwards so a removal does not skip the element that moves into slot i.
        for (int i = albums.size() - 1; i >= 0; i--) {
            HomeItemData homeItemData = albums.get(i);
            if(id1 == homeItemData.getPosition()){
                albums.remove(i);
                notifyItemRemoved(i);
            }
        }
        Log.v("AlbumItemAdapter", "id2 :" + id1 + "albumList size :" + albums.size());
    }

    @Override
    public int getItemViewType(int position) {
        return albums.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumHolder(parent, viewType);
    }

    /**
     * Every view type gets a view from AlbumDetailLayoutFactory, but only type 11 gets a holder.
     * For any other type this returns null.
     */
    public BaseAlbumViewHolder createAlbumHolder(ViewGroup parent, int viewType) {
        BaseAlbumViewHolder holder = null;
        View itemView = new AlbumDetailLayoutFactory().createView(parent.getContext(), parent);
        Log.v("AlbumItemAdapter", "viewType1 :" + viewType + ",itemView :" + itemView);
        switch (viewType) {
            case 11:
                holder = new AlbumItemViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbumHolder((BaseAlbumViewHolder) holder, position);
    }

    public void bindAlbumHolder(BaseAlbumViewHolder holder, int position) {
        holder.bind(albums.get(position), position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    class BaseAlbumViewHolder extends RecyclerView.ViewHolder {

        public BaseAlbumViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * HomeItemBinder is checked first, so a view that implements both interfaces is bound and
         * cleared and never has its cover reset. Otherwise id, name and the deletable flag are
         * copied in before resetCover runs.
         */
        public void bind(HomeItemData data, int position) {
            if (itemView instanceof HomeItemBinder) {
                ((HomeItemBinder) itemView).bind(data, position);
                ((HomeItemBinder) itemView).clear();
            } else if (itemView instanceof MediaViewImpl) {
                Log.v("AlbumItemAdapter", "reset cover ....");
                ((MediaViewImpl) itemView).setViewID(data.getPosition());
                ((MediaViewImpl) itemView).setViewName(data.getTag());
                ((MediaViewImpl) itemView).setCanDel(data.isSelected());
                ((MediaViewImpl) itemView).resetCover();
            }

        }
    }

    class AlbumItemViewHolder extends BaseAlbumViewHolder {

        public AlbumItemViewHolder(View itemView) {
            super(itemView);

        }

    }
}
