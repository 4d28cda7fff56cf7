/*
 * Shows the home list and the add-album button, and routes album and message work through a
 * HomeMsgPresenter built on the HomeDataManager singleton. onCreateView builds the list. onResume
 * refreshes presenter data, registers for EventBus, reapplies theme colors and loads albums until
 * an album layout is known. The HomeView callbacks update the adapter's message row and the cached
 * album list, and checkAlbumLayout searches the list's children for the AlbumLayout row and fills
 * it, retrying after 300 and 1000 ms. EventBus ItemData events drive a progress dialog, album
 * refreshes, message resubscription and album deletion, and onDestroy drops the presenter's
 * subscriptions.
 */
package com.alsatec.galleryvault.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;
import com.alsatec.galleryvault.media.view.AlbumLayout;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.tools.home.msg.HomeMsgModel;
import com.alsatec.tools.theme.ThemeItem;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.widget.RippleProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment implements HomeContract.HomeView {


    private FloatingActionButton addButton;
    private EditText albumNameInput;
    private ThemeItem toolbarColor, edgeColor, widgetColor;


    /**
     * Last list delivered to onAlbumsLoaded; it is null until then, and addLoadedAlbums iterates
     * it.
     */
    private List<PrivacyAlbum> albums;
    private HomeAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Set after the first loadAlbums call in onResume; loading repeats on later resumes while no
     * album layout has been found.
     */
    private boolean loaded = false;
    private HomeMsgPresenter presenter;


    /**
     * Cached AlbumLayout row. findAlbumLayout updates it, and it keeps its previous value when no
     * visible child is an AlbumLayout.
     */
    private AlbumLayout albumLayout = null;
    /**
     * Main-thread handler that runs the delayed album layout retries.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    RippleProgressDialog progressDialog;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView calls refreshIfReady and before onResume
        // uses it.
        presenter = new HomeMsgPresenter(this, HomeDataManager.getInstance(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.add_album);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddAlbumDialog();
            }
        });
       recyclerView = (RecyclerView) rootView.findViewById(R.id.rclist);
        adapter = new HomeAdapter(getChildFragmentManager());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // getDimension converts the divider dimension to pixels, and the cast truncates it to an
        // int for the decoration.
        int margin = (int) getResources().getDimension(R.dimen.item_divid);
        recyclerView.addItemDecoration(new HomeAdapter.SpaceItemDecoration(margin));
        presenter.refreshIfReady();

        ListUtils.setUp(recyclerView,0);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter!=null){   presenter.onDataChanged();  }
       registerEventBus();
        hideProgress();
        ThemeUtils.applyTheme(getContext(),8);
        applyThemeColors();
        // Loads albums the first time, and again on any resume where no AlbumLayout has been
        // captured yet.
        if(loaded==false||albumLayout==null){
            loadAlbums();
            loaded = true;
        }
     refreshAdapter();
    }

    /**
     * Guarded by isRegistered because onResume runs many times, and EventBus throws when an
     * already registered subscriber registers again; any exception is printed and ignored.
     */
    private void registerEventBus(){
        try{
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        hideProgress();
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }



    /**
     * A null model means there is no message, so the adapter removes the message row; otherwise
     * the adapter inserts or updates it at index 1.
     */
    @Override
    public void onHomeMsg(HomeMsgModel msgModel) {
        if (msgModel != null) {
            adapter.addHomeMsg(msgModel);
        } else {
            adapter.removeHomeMsg();
        }
    }

    @Override
    public void onAlbumsLoaded(List<PrivacyAlbum> albumList) {
        this.albums = albumList;
        Log.v("HomeFragment","allAlbum :"+albumList);
    }


    /**
     * Builds a dialog around the album name field, anchored to the bottom of the screen. Gravity
     * is set before show, while width and height are written back after show through
     * setAttributes.
     */
    private void showAddAlbumDialog() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.add_new_album_dialog, null);
        albumNameInput = (EditText) view.findViewById(R.id.album_name_input);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        final AlertDialog addNewAlbumDialog = builder.create();
        WindowManager.LayoutParams params = addNewAlbumDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        addNewAlbumDialog.show();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addNewAlbumDialog.getWindow().setAttributes(params);
        LinearLayout buttonContainer = (LinearLayout) view.findViewById(R.id.button);
        Button positiveButton = (Button) buttonContainer.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) buttonContainer.findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewAlbumDialog.dismiss();
            }
        });

        // The name must be non-blank after trimming; otherwise a toast appears and the dialog
        // stays open.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int length = albumNameInput.getText().toString().trim().length();
                Log.v("HomeFragment","text :"+ albumNameInput.getText().toString()+",len :"+length);
                if(length >0){
                    addAlbum();
                    addNewAlbumDialog.dismiss();
                }else{
                    Toast.makeText(getContext(),R.string.empty_album_name_tip,Toast.LENGTH_SHORT).show();
                }
            }
        });
        albumNameInput.setFocusable(true);
        albumNameInput.requestFocus();
        albumNameInput.setFocusableInTouchMode(true);
        // Requests the soft keyboard for the name field 300 ms after the dialog is shown, from a
        // java.util.Timer background thread.
        new java.util.Timer().schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) albumNameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(albumNameInput, 0);
            }
        }, 300);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the three theme items only on the first call or when syncItem reports a change for
     * the cached toolbar item. It then tints the add button with the widget color and rebinds the
     * list.
     */
    public void applyThemeColors() {
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        if (toolbarColor == null || themeManager.syncItem(toolbarColor)) {
            toolbarColor = themeManager.getItem(ThemeType.TOOLBAR_BG_COLOR);

            edgeColor = themeManager.getItem(ThemeType.EDGE_EFFECT_COLOR);

            widgetColor = themeManager.getItem(ThemeType.WIDGET_COLOR);

            addButton.setBackgroundTintList(ColorStateList.valueOf(widgetColor.getColor()));

            refreshAdapter();
       }

    }

    public void loadAlbums() {
        presenter.loadPrivacyAlbums();
    }

    /**
     * Creates a photo album from the dialog text, stores it through the presenter, and adds it to
     * the visible AlbumLayout when one is found. Both event reporters log the same event name and
     * mode.
     */
    public void addAlbum() {
        //here for trace the user operation about gallery
        EventReporter.logEvent(getContext(),"gallery_add_album","mode","gallery_album");
        Map<String,String> params = new HashMap<>();
        params.put("mode","gallery_album");
        CenterStats.logEvent(getContext(),"gallery_add_album",params);

        // The name is used untrimmed. An empty string falls back to Photos, although the dialog
        // only calls this after its non-blank check.
        String albumName = "";
        if (albumNameInput != null) {
           albumName = albumNameInput.getText().toString();
        }
        Log.v("HomeFragment","mAlbumName:"+albumNameInput+",albumName:"+albumName);
        albumLayout=findAlbumLayout();
        PrivacyAlbum album = new PrivacyAlbum();
        if(!"".equals(albumName)){
            album.setName(albumName);
        }else {
            album.setName("Photos");
        }
        album.setDefault(0);
        album.setType("photo");
        album.setId(presenter.insertAlbum(album));
        if(albumLayout!=null){
            albumLayout.addAlbum(album);
        }
        // Stacking from the end anchors the list content to the bottom edge of the RecyclerView.
        layoutManager.setStackFromEnd(true);
    }

    /**
     * Scans only attached children, so an album row that is not laid out is not found; if several
     * children match, the last one wins.
     */
    private AlbumLayout findAlbumLayout() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if(view instanceof AlbumLayout){
                albumLayout = (AlbumLayout) view;
            }
            Log.v("HomeFragment","addNewAlbum,view :"+view);
        }
        return albumLayout;
    }


    /**
     * Tries to capture the album layout and fill it immediately. If the layout is missing, two
     * delayed attempts at 300 ms and 1000 ms repeat the search on the main thread.
     */
    @Override
    public void checkAlbumLayout() {
        albumLayout = findAlbumLayout();
        Log.v("HomeFragment","mAlbumList1:"+albumLayout+",allAlbum:"+albums);
        // A retry that finds the layout fills it; a later retry sees the layout set and skips.
        if(albumLayout==null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(albumLayout==null){
                        albumLayout = findAlbumLayout();
                        addLoadedAlbums();
                    }
                }
            },300);
        }
        if(albumLayout==null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(albumLayout==null){
                        albumLayout = findAlbumLayout();
                        addLoadedAlbums();
                    }
                }
            },1000);
        }
        Log.v("HomeFragment","mAlbumList2:"+albumLayout+",allAlbum:"+albums);
        // Runs even when the layout is still null, in which case addLoadedAlbums does nothing.
        addLoadedAlbums();
    }

    /**
     * Appends each loaded album to the layout. Once the layout is non-null, albums must already
     * have been set by onAlbumsLoaded.
     */
    private void addLoadedAlbums() {
        if(albumLayout!=null){
            for (PrivacyAlbum album : albums) {
                albumLayout.addAlbum(album);
            }
        }
    }

    /**
     * When the album layout is attached, the album is taken off the screen before the presenter
     * deletes it.
     */
    public void removeAlbum(int albumId) {

        albumLayout = findAlbumLayout();
        if(albumLayout!=null){
            albumLayout.removeAlbum(albumId);
        }
        // Even when no album layout is attached, the album is still deleted through the presenter.
        presenter.deleteAlbum(albumId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }


    /**
     * Acts only while the fragment is resumed. Any showing dialog is dismissed first, and a dialog
     * is created with max on first use. The max reaches the constructor only at creation; on later
     * calls it is applied through setProgress before the message is set and the dialog is shown.
     */
    private void showProgress(int max,String msg) {
        if(isResumed()){
            hideProgress();
            if(progressDialog==null){
                progressDialog= new RippleProgressDialog(getActivity(),max);
            }
            if(progressDialog!=null&&!progressDialog.isShowing()){
                progressDialog.setProgress(max);
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        }
    }


    private void hideProgress() {
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismissWithRipple();
        }
    }

    private void updateProgress() {
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.prepare();
        }
    }


    /**
     * Dispatches on ItemData.name. show_progress uses kind as the max and value as the message.
     * show_complete also rebinds album rows. show_error shows a toast only for the SD card
     * permission text. update_home_msg asks the presenter to resubscribe to messages.
     * delete_album_msg treats value as the album id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemData itemData) {

        String action = itemData.name;
        String value= itemData.value;
        Log.v("HomeFragment","HomeFragment,onEventMainThread ,action :"+action+"msg:"+value);
        if(TextUtils.equals(action, "show_progress")){
            showProgress(itemData.kind,itemData.value);
        }else if(TextUtils.equals(action,"hide_progress")){
            hideProgress();
        }else if(TextUtils.equals(action,"update_progress")){
            updateProgress();
        }else if(TextUtils.equals(action,"show_complete")){
            hideProgress();
            if(adapter!=null){
                adapter.refreshAlbums();
            }
        }else if(TextUtils.equals(action,"show_error")){
            hideProgress();
            //show error toast
            if(itemData.value!=null&&itemData.value.contains("Error access SD card, permission denied")){
                Toast.makeText(getActivity(), R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
            }
        }else if(TextUtils.equals(action,"update_home_msg")){
            if(presenter!=null){
                presenter.subscribeMsgs();
            }
        }else if(TextUtils.equals(action,"delete_album_msg")){
            // A null value gives -1; a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            int albumId=value!=null?Integer.valueOf(value):-1;
            removeAlbum(albumId);
        }
    }

}
