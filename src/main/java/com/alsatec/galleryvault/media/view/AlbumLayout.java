package com.alsatec.galleryvault.media.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.AlbumItemAdapter;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;
import com.alsatec.tools.home.item.HomeItemLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Home row of album tiles (root of album_layout): a two-column grid fed by AlbumItemAdapter, which
 * starts with the two built-in albums. Each stored album is shown once, however often the album
 * list is delivered.
 */
public class AlbumLayout extends HomeItemLayout {

    private RecyclerView albumList;
    private AlbumItemAdapter adapter;
    private Set<Integer> shownIds = new HashSet<>();

    public AlbumLayout(Context context) {
        super(context);
    }

    public AlbumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        albumList = (RecyclerView) findViewById(R.id.album_layout_list);
        albumList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        albumList.setNestedScrollingEnabled(false);
        adapter = new AlbumItemAdapter(getContext());
        albumList.setAdapter(adapter);
    }

    public void addAlbum(PrivacyAlbum album) {
        if (!shownIds.add(album.getId())) {
            return;
        }
        adapter.addAlbum(album);
    }

    public void removeAlbum(int id) {
        shownIds.remove(id);
        adapter.removeAlbum(id);
    }
}
