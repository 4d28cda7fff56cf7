/*
 * Shows a home-screen message card with a horizontal strip of peep photos and the time of the
 * first one, and reports the user's choice back to the home message listener. Each constructor
 * creates the photo presenter and inflates the card; initView wires the close button, and
 * initRecyclerView builds the adapter from the display width. clear() copies the photos from the
 * message data into the adapter and reveals the warning area. A close click and a photo click both
 * report the message as handled, then as ignored or opened when data is present.
 */
package com.alsatec.galleryvault.peep.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.peep.PeepHomeActivity;
import com.alsatec.galleryvault.peep.adapter.PhotoSpaceDecoration;
import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.galleryvault.peep.mvp.PeepPhotoPresenterImpl;
import com.alsatec.galleryvault.peep.unlock.ItemClickListener;
import com.alsatec.tools.home.msg.HomeMsgLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home message showing the latest peep photos in a horizontal list.
 */
public class PeepHomeMsgLayout extends HomeMsgLayout implements View.OnClickListener, ItemClickListener {

    /**
     * Used for the Activity cast, for starting activities and for date formatting; it must be an
     * Activity or initRecyclerView throws ClassCastException.
     */
    private Context context;

    private RecyclerView recyclerView;

    private PeepMsgAdapter adapter;
    private TextView timeView;
    private ImageView closeButton;
    private RelativeLayout warningLayout;

    /**
     * Holds a copy of the message's list, cleared and refilled on each clear() call.
     */
    private List<PeepPhoto> photos = new ArrayList<>();
    private PeepPhotoPresenterImpl photoStore;

    public PeepHomeMsgLayout(Context context) {
        super(context);
        this.context = context;
        photoStore = new PeepPhotoPresenterImpl(context);
        initView(context);
    }

    public PeepHomeMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        photoStore = new PeepPhotoPresenterImpl(context);
        initView(context);
    }

    public PeepHomeMsgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        photoStore = new PeepPhotoPresenterImpl(context);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the inflated layout becomes a child of this view and inflate
        // returns this view, so the finds below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.peep_msg_layout, this, true);

        warningLayout = (RelativeLayout) view.findViewById(R.id.msg_warning_layout);
        closeButton = (ImageView) view.findViewById(R.id.msg_warning_close);
        closeButton.setOnClickListener(this);

        timeView = (TextView) view.findViewById(R.id.msg_warning_time);

        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The full display width in pixels is handed to the adapter, which divides it, less both
        // side margins, among the visible photos.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("PeepHomeMsgLayout", "initRecyclerView: metrics.widthPixels=" + metrics.widthPixels);

        adapter = new PeepMsgAdapter(context, metrics.widthPixels);
        adapter.setOnItemClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.msg_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        // Item spacing comes from a dimension resource and is applied by PhotoSpaceDecoration.
        int spacePixels = getResources().getDimensionPixelSize(R.dimen.peep_msg_layout_item_space);
        recyclerView.addItemDecoration(new PhotoSpaceDecoration(spacePixels));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void clear() {
        Log.d("PeepHomeMsgLayout", "updateLayoutUI: ");
        // Does nothing unless the message data is a List; the elements are taken to be PeepPhoto
        // without a check, and an empty list leaves the warning area and adapter unchanged.
        if (data != null && data.getData() instanceof List) {
            photos.clear();
            photos.addAll((List<PeepPhoto>) data.getData());
            int size = photos.size();
            Log.d("PeepHomeMsgLayout", "updateLayoutUI: size=" + size);
            if (size > 0) {
                // The card's time comes from the first photo in the list only.
                long dateAdded = photos.get(0).getDateAdded();

                adapter.setPhotos(photos);
                warningLayout.setVisibility(VISIBLE);
                timeView.setText(formatDateTime(context, dateAdded));
            }
        }

    }

    /**
     * Joins the user's locale date format and locale time format with one space.
     */
    public String formatDateTime(Context context, long timeMillis) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        Date date = new Date(timeMillis);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }

    @Override
    public void onClick(View v) {
        // The presenter is given state 1 here, whereas the factory loads photos with state 0.
        photoStore.updatePeepPhotos(1);
        // item and position are fields from HomeMsgLayout; handled is reported even when data is
        // null, ignored only when it is not.
        listener.onMsgHandled(item, position);
        if (data != null) {
            listener.onMsgIgnored(getContext(), data);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        //go peep
        context.startActivity(new Intent(context, PeepHomeActivity.class));
        // this.position is the layout's own field, because the parameter position, the photo
        // index, shadows it.
        listener.onMsgHandled(item, this.position);
        if (data != null) {
            listener.onMsgOpened(getContext(), data);
        }
    }
}
