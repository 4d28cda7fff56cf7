/*
 * Shows one home-screen album card for photos or videos: a square cover, a colored bottom bar with
 * name and count, and buttons to open, add or capture media. The media type comes from styled
 * attributes or from switchMediaType, which creates a photo or video data source and hands it to a
 * CoverPresenter that talks back through setCover and setCoverColor. viewId and mediaType together
 * choose the default cover, color and name, and both are passed to the screens that clicks launch.
 * Type 0 means photo and 1 means video; any other value makes the buttons show an error toast.
 */
package com.alsatec.galleryvault.media.mvp;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.PhotoMvpBase;
import com.alsatec.galleryvault.media.PrivacyMediaActivity;
import com.alsatec.galleryvault.media.SelectMediaActivity;
import com.alsatec.galleryvault.media.callback.CoverListener;
import com.alsatec.galleryvault.media.callback.OnPageListener;
import com.alsatec.galleryvault.media.callback.OnUpdateListener;
import com.alsatec.galleryvault.media.video.VideoMediaBase;
import com.alsatec.galleryvault.widget.SquareImageView;
import com.alsatec.galleryvault.util.EventReporter;

import java.util.HashMap;

public class MediaViewImpl extends LinearLayout implements View.OnClickListener,CoverListener {

    // layout
    private SquareImageView coverView;
    private RelativeLayout bottomLayout;
    private ImageView emptyIcon;
    private ImageView typeIcon;
    private TextView  itemCount;
    private TextView itemName;
    private EditText itemNameEdit;
    private ImageView quickAddButton;
    private ImageView addMediaButton;

    // bean data
    private int mediaType = -1; // 0--PHOTO 1--VIDEO
    /**
     * -1 selects the default photo or video album, -2 and -3 pick the ID card and collection
     * covers in applyDefaultCover, and other values use the new-album cover.
     */
    private int viewId = -1;
    /**
     * Shown by clear only when viewId is not -1.
     */
    private String viewName = "Photos";
    private boolean canDel = true;
    private int viewPos = -1;

    private final String tag = "MediaViewImpl";

    private CoverPresenter presenter;
    /**
     * Holds the current photo or video source; it is null until switchMediaType accepts a type.
     */
    private OnUpdateListener dataSource;


    public MediaViewImpl(Context context) {
        this(context, null);
    }

    public MediaViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 holds the media type, 1 the type icon and 2 the quick-add icon. A resource id of
        // 0 means unset, so that icon keeps the layout's image.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.MediaViewImpl);
        mediaType = a.getInteger(0, mediaType);
         int addIcon = a.getResourceId(2, 0);
         int typeIconRes = a.getResourceId(1, 0);

        a.recycle();

        // The views must exist before the icons are applied and before switchMediaType, which uses
        // emptyIcon.
        initViews();
        initExtra();

        if (null!=quickAddButton&&0!=addIcon) {
            quickAddButton.setImageResource(addIcon);
        }
        if (null!=typeIcon&&0!=typeIconRes){
            typeIcon.setImageResource(typeIconRes);
        }

        // dataSource is still null here, so a styled type of 0 or 1 always builds a source even
        // though mediaType already equals it. Any other value returns early and leaves no source.
        switchMediaType(mediaType);
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Attaching to this view places the inflated children inside this vertical layout.
        LayoutInflater.from(getContext()).inflate(R.layout.mediaview_impl, this, true);
        coverView = (SquareImageView) findViewById(R.id.media_view_cover);
        coverView.setOnClickListener(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.media_view_bottom_layout);

        typeIcon = (ImageView) findViewById(R.id.media_view_type_icon);
        itemCount = (TextView) findViewById(R.id.media_view_item_count);
        itemName = (TextView) findViewById(R.id.media_view_item_name);
        itemNameEdit = (EditText) findViewById(R.id.media_view_item_name2);
        quickAddButton = (ImageView) findViewById(R.id.media_view_type_quick_add);
        quickAddButton.setOnClickListener(this);
        addMediaButton = (ImageView) findViewById(R.id.media_view_add_media);
        addMediaButton.setOnClickListener(this);

        emptyIcon = (ImageView) findViewById(R.id.media_view_empty_icon);
    }

    private void initExtra()
    {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.media_view_cover:
                openMedia();
                break;
            case R.id.media_view_add_media:
                addMedia();
                break;
            case R.id.media_view_type_quick_add:
                addFromCamera();
                break;

        }
    }

    //=================================================================
    // @param:  type  0--PHOTO 1--VIDEO
    public void setMediaType(int type){
        mediaType = type;
    }
    public int  getMediaType(){
        return mediaType;
    }


    public void setViewID(int viewId){
        this.viewId = viewId ;
        Log.v(tag,"setViewID,viewId :" +this.viewId);
    }
    public int  getViewID(){
        return viewId;
    }


    public void setViewName(String name){
        this.viewName = name;
        Log.v(tag,"setViewName, viewName:" +this.viewName);
    }
    public String getViewName(){
        return viewName;
    }

    public void setCanDel(boolean d){
        this.canDel = !d;
        Log.v(tag,"setCanDel, canDel:" +this.canDel);
    }

    public void setViewPos(int pos)
    {
        this.viewPos = pos;
    }

    //=================================================================

    public void switchMediaType(int type) {
        // Only 0 and 1 are accepted; any other value changes nothing, not even the empty tip.
        if (type != 0 && type != 1) {
            return;
        }

        // The same type with an existing source keeps that source, so repeated calls don't rebuild
        // it.
        if (mediaType == type && dataSource != null) {
            // nothing changed
        } else {
            setMediaType(type);

            if (dataSource != null) {
                // The outgoing source is notified before it is replaced.
                dataSource.onUpdate();
            }

            if (type == 0) {
                dataSource = new PhotoMvpBase();
            } else if (type == 1) {
                dataSource = new VideoMediaBase();
            }

            // Each view has one presenter, which is pointed at each new source instead of being
            // recreated.
            if (presenter == null) {
                presenter = new CoverPresenter(dataSource, this);
            }
            else {
                presenter.setMediaSource(dataSource);
            }
        }

        // Runs on every accepted call, including ones where nothing changed.
        updateEmptyTip(type);
    }

    private void updateEmptyTip(int type){
        Drawable tip = null;
        if (type == 0) {
            tip = getResources().getDrawable(R.drawable.ic_media_photo_empty_tip);
        } else if (type == 1) {
            tip =  getResources().getDrawable(R.drawable.ic_media_video_empty_tip);
        }
        // The tip drawable is prepared but kept hidden; setEmptyState shows it.
        emptyIcon.setImageDrawable(tip);
        emptyIcon.setVisibility(GONE);
    }

    public void resetCover(){
        Log.v(tag, "resetCover() ...");

        // The default cover shows at once. The presenter, which holds this view as its listener,
        // can then replace it through setCover and setCoverColor. Nothing further happens while
        // dataSource is null.
        applyDefaultCover();
        if (dataSource != null) {
            if (presenter == null) {
                presenter = new CoverPresenter(dataSource, this);
            }
            else {
                presenter.setMediaSource(dataSource);
            }
            presenter.updateCover(getContext());
        }
    }

    // default cover and bottom color, chosen by view id and media type
    private void applyDefaultCover(){
        Bitmap defCover = null;
        int defColor = -1;

        // Example: viewId -1 with type 1 gives the video default. viewId 7 with type 1 falls
        // through to the new-album photo cover and color, and viewId -1 with type -1 also lands in
        // the last branch.
        if (viewId==-1 && mediaType == 1) {
            defCover = BitmapFactory.decodeResource(getResources(), R.drawable.cover_video_default);
            defColor = getContext().getResources().getColor(R.color.mediaview_bottom_video_bg_default);
        }
        else if (viewId==-1 && mediaType == 0) {
            defCover = BitmapFactory.decodeResource(getResources(), R.drawable.cover_photo_default);
            defColor = getContext().getResources().getColor(R.color.mediaview_bottom_photo_bg_default);
        }
        else if (viewId==-2) {
            defCover = BitmapFactory.decodeResource(getResources(), R.drawable.cover_idcard_default);
            defColor = getContext().getResources().getColor(R.color.mediaview_bottom_photo_idcard_bg_default);
        }
        else if (viewId==-3) {
            defCover = BitmapFactory.decodeResource(getResources(), R.drawable.cover_collect_default);
            defColor = getContext().getResources().getColor(R.color.mediaview_bottom_photo_collection_bg_default);
        }
        else{
            defCover = BitmapFactory.decodeResource(getResources(), R.drawable.cover_newalbum_photo_default);
            defColor = getContext().getResources().getColor(R.color.mediaview_bottom_photo_bg_default);
        }

        // decodeResource can return null, and in that case the bar color is left unchanged as
        // well.
        if (defCover != null) {
            setCover(defCover);
            setCoverColor(defColor);
        }
    }

    public void openMedia(){
        Intent intent = new Intent();
        if(mediaType == 0) {
            // Each click is logged to both EventReporter and CenterStats under the same module
            // name.
            EventReporter.logEvent(getContext(), "home_click", "module_name", "gallery");

            HashMap<String, String> eventParamsMap = new HashMap<String, String>();
            eventParamsMap.put("module_name", "gallery");
            CenterStats.logEvent(getContext(), "home_click", eventParamsMap);

            intent.setClass(getContext(), PrivacyMediaActivity.class);
            // Photo passes 1 and video passes 2 to putFragmentExtras, along with viewId.
            SelectMediaActivity.putFragmentExtras(intent, 1, viewId);
        }else if(mediaType == 1) {
            EventReporter.logEvent(getContext(), "home_click", "module_name", "video");

            HashMap<String, String> eventParamsMap = new HashMap<String, String>();
            eventParamsMap.put("module_name", "video");
            CenterStats.logEvent(getContext(), "home_click", eventParamsMap);

            intent.setClass(getContext(), PrivacyMediaActivity.class);
            SelectMediaActivity.putFragmentExtras(intent, 2, viewId);
        }else{
            // Reached when the type was never set to 0 or 1; no activity starts.
            Toast.makeText(getContext(), "addMediaFromGallery error", Toast.LENGTH_SHORT).show();
            return;
        }
        getContext().startActivity(intent);
    }

    public void addMedia(){
        Intent intent = new Intent();
        if(mediaType == 0) {
            EventReporter.logEvent(getContext(), "gallery_add_photo", "add_mode", "home_activity");

            HashMap<String, String> eventParamsMap = new HashMap<String, String>();
            eventParamsMap.put("add_mode", "home_activity");
            CenterStats.logEvent(getContext(), "gallery_add_photo", eventParamsMap);

            // Follows the same pattern as openMedia, but targets SelectMediaActivity.
            intent.setClass(getContext(), SelectMediaActivity.class);
            SelectMediaActivity.putFragmentExtras(intent, 1, viewId);
        }else if(mediaType == 1) {
            EventReporter.logEvent(getContext(), "video_add_video", "add_mode", "home_activity");

            HashMap<String, String> eventParamsMap = new HashMap<String, String>();
            eventParamsMap.put("add_mode", "home_activity");
            CenterStats.logEvent(getContext(), "gallery_add_video", eventParamsMap);

            intent.setClass(getContext(), SelectMediaActivity.class);
            SelectMediaActivity.putFragmentExtras(intent, 2, viewId);
        }else{
            Toast.makeText(getContext(), "addMediaFromGallery error", Toast.LENGTH_SHORT).show();
            return;
        }
        getContext().startActivity(intent);
    }

    public void addFromCamera(){
        // Capture works only when the hosting context implements OnPageListener; otherwise the
        // click does nothing. Photo capture gets viewId, but video capture does not.
        if(getContext() instanceof OnPageListener){
            OnPageListener fragment = (OnPageListener)getContext();
            if(mediaType == 0) {
                fragment.capturePhoto(viewId);
            }else if(mediaType == 1) {
                fragment.captureVideo();
            }else{
                Toast.makeText(getContext(), "addMeidaFromCamera error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setCover(Bitmap coverBitmap) {
        coverView.setImageBitmap(coverBitmap);
    }

    public void setCoverSize(int size){
        // The cast requires the cover's parent in the inflated layout to be a LinearLayout. Width
        // and height get the same size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)coverView.getLayoutParams();
        params.width = size;
        params.height = size;
        coverView.setLayoutParams(params);
    }

    @Override
    public void setCoverColor(int color) {
        bottomLayout.setBackgroundColor(color);
    }

    /**
     * The empty state swaps in a type-specific placeholder image and bar color and shows the tip
     * icon. Leaving that state only hides the icon, so the cover must be restored separately, for
     * example by resetCover.
     */
    public void setEmptyState(boolean isEmptyState) {
        if (isEmptyState) {
            if(mediaType == 0) {
                coverView.setImageResource(R.drawable.ic_media_photo_empty_bg);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.mediaview_bottom_photo_bg));
            }else if(mediaType == 1) {
                coverView.setImageResource(R.drawable.ic_media_video_empty_bg);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.mediaview_bottom_video_bg));
            }
            emptyIcon.setVisibility(VISIBLE);
        } else{
            emptyIcon.setVisibility(GONE);
        }

    }

    public void setPrivatePhotoCount(int count) {
        itemCount.setText(String.valueOf(count));
    }

    public void setMediaViewName(String name) {
        // String.valueOf turns null into the text "null". The label and the edit field always show
        // the same name.
        itemName.setText(String.valueOf(name));
        itemNameEdit.setText(String.valueOf(name));
    }

    @Override
    public void clear() {

        String PhotoAlbum = getContext().getString(R.string.default_mediaview_name_photo);
        String VideoAlbum  = getContext().getString(R.string.default_mediaview_name_video);

        // Default albums (viewId -1) use the localized photo or video name. Other albums use
        // viewName, which stays "Photos" until setViewName runs.
        if (viewId == -1 && mediaType == 0) {
            setMediaViewName(PhotoAlbum);
        }else if(viewId == -1 && mediaType == 1){
            setMediaViewName(VideoAlbum);
        }else{
            setMediaViewName(viewName);
        }
    }
}
