/*
 * Plugs the peep message into the home message system: isAvailable loads photos with state 0 and
 * keeps them, getModel wraps that same list in a HomeMsgModel at priority 1011, and createLayout
 * builds the card that shows it. getModel carries current photos only if isAvailable ran first;
 * otherwise it holds the empty initial list.
 */
package com.alsatec.galleryvault.peep.msg;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.galleryvault.peep.mvp.PeepPhotoPresenterImpl;
import com.alsatec.tools.home.HomeMsgSpec;
import com.alsatec.tools.home.msg.HomeMsgLayout;
import com.alsatec.tools.home.msg.HomeMsgModel;

import java.util.ArrayList;
import java.util.List;

public class PeepMsgFactory implements HomeMsgSpec<HomeMsgModel<List<PeepPhoto>>> {

    private List<PeepPhoto> photos = new ArrayList<>();
    private PeepPhotoPresenterImpl photoStore;

    @Override
    public int getViewType() {
        return 200;
    }

    @Override
    public HomeMsgLayout createLayout(Context context, ViewGroup parent) {
        Log.d("PeepMsgFactory", "createHomeMsgLayout: ");
        return new PeepHomeMsgLayout(context);
    }

    @Override
    public HomeMsgModel getModel() {
        Log.d("PeepMsgFactory", "getHomeMsg: mPeepPhotos=" + photos);
        // The list is passed by reference, not copied; PeepHomeMsgLayout copies it when it reads
        // it.
        HomeMsgModel msg = new HomeMsgModel(getPriority());
        msg.setData(photos);
        return msg;
    }

    @Override
    public boolean isAvailable(Context context) {
        photoStore = new PeepPhotoPresenterImpl(context.getApplicationContext());
        // Replaces the field on every call; if the presenter returns null the field becomes null,
        // which this method reports as false.
        photos = photoStore.getPeepPhotosByState(0);

        Log.d("PeepMsgFactory", "hasHomeMsg: mPeepPhotos=" + photos);
        Log.d("PeepMsgFactory", "hasHomeMsg: boolean=" + (photos != null && !photos.isEmpty()));
        return (photos != null && !photos.isEmpty());
    }

    @Override
    public int getPriority() {
        //priority=1011
        return 1011;
    }
}
