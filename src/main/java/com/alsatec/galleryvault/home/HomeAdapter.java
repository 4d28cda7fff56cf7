/*
 * Feeds the home screen RecyclerView from a list of HomeItemData whose type field doubles as the
 * view type. The list starts as decor (0), album (5) and footer (11). An optional message item of
 * type 1 is kept at index 1: addHomeMsg inserts or updates it, and removeHomeMsg or onMsgHandled
 * removes it. createItemViewHolder builds a view for each type and wraps it in a holder, and each
 * holder's bind forwards the item to the view when that view is a HomeItemBinder. The adapter
 * registers itself as listener on those binders, so message views call back into it to drop the
 * row or to record opened and ignored state through HomeMsgManager.
 */
package com.alsatec.galleryvault.home;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.home.msg.HomeMsgManager;
import com.alsatec.galleryvault.home.msg.HomeMsgViewGroup;
import com.alsatec.tools.home.item.HomeItemBinder;
import com.alsatec.tools.home.item.HomeItemCallback;
import com.alsatec.tools.home.item.HomeItemData;
import com.alsatec.tools.home.item.HomeItemLayout;
import com.alsatec.tools.home.msg.HomeMsgModel;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter implements HomeItemCallback {

    /**
     * Backing list whose order is the adapter order; index 1 is the message slot when a message is
     * shown, for example [0, 1, 5, 11] with a message and [0, 5, 11] without.
     */
    private List<HomeItemData> items = new ArrayList<>();
    private FragmentManager owner;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a BaseViewHolder or one of its subclasses, so the
        // cast holds for bound holders.
        bindItemViewHolder((BaseViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public HomeAdapter(FragmentManager owner) {
        super();
        this.owner = owner;
        // The fixed items must exist before any list call, since addHomeMsg, removeHomeMsg and
        // MsgViewHolder read index 1 directly.
        initItems();
    }

    /**
     * Called back by a message binder once its message is dealt with. The range check and type
     * test guard against a stale position: if the message was already removed, position 1 now
     * holds the album item (type 5), and that item is left alone.
     */
    @Override
    public void onMsgHandled(HomeItemData data, int adapterPosition) {
        // type 1 is the home message item
        if (items.size() > adapterPosition && items.get(adapterPosition).getType() == 1) {
            items.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
        }
    }

    @Override
    public void onMsgOpened(Context context, HomeMsgModel msgModel) {
        HomeMsgManager.markHomeMsgOpened(context, msgModel);
    }

    /**
     * Only records the ignored state; the row leaves the list through onMsgHandled or
     * removeHomeMsg.
     */
    @Override
    public void onMsgIgnored(Context context, HomeMsgModel msgModel) {
        HomeMsgManager.markHomeMsgIgnored(context, msgModel);
    }

    /**
     * Builds the base rows in order: a 1x1 decor row, the album row and the footer row.
     */
    private void initItems() {
        HomeItemData decor = new HomeItemData(0);
        items.add(decor);
        HomeItemData album = new HomeItemData(5);
        HomeItemData footer = new HomeItemData(11);
        items.add(album);
        items.add(footer);
    }


    /**
     * Keeps at most one message row. When index 1 already holds a type-1 item, its data is
     * replaced and only that row is rebound. Otherwise a new type-1 item is inserted at index 1,
     * which shifts the album and footer down by one, e.g. [0, 5, 11] becomes [0, 1, 5, 11].
     */
    public void addHomeMsg(HomeMsgModel msgModel) {
        synchronized (this) {
            if (items.get(1).getType() == 1) {

                items.get(1).setData(msgModel);
                notifyItemChanged(1);
                Log.d("HomeItemAdapter", "addHomeMsg notifyItemChanged");

            } else {
                HomeItemData<HomeMsgModel> data = new HomeItemData<>(1);
                data.setType(1);
                data.setData(msgModel);
                items.add(1, data);
                notifyItemInserted(1);

                Log.d("HomeItemAdapter", "addHomeMsg notifyItemInserted");
            }
        }
    }

    /**
     * Removes the row at index 1 only if it is a message; with the base list [0, 5, 11], index 1
     * is the album and nothing happens. The list must hold at least two items.
     */
    public void removeHomeMsg() {
        if (1 == items.get(1).getType()) {
            items.remove(1);
            notifyItemRemoved(1);
        }
    }

    /**
     * Rebinds every album row (type 5) in place without changing the item count; HomeFragment
     * calls this on its show_complete event.
     */
    public void refreshAlbums(){
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (this.items.get(i).getType() == 5) {
                this.notifyItemChanged(i);
            }
        }
    }


    /**
     * Returns the stored type unchanged, so these are the same codes that createItemViewHolder
     * switches on.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }


    /**
     * Type 1 inflates the message container layout. Type 0 builds a HomeItemLayout with 1x1 pixel
     * layout params, so the decor row takes almost no space. Every other type asks
     * HomeMsgManager.getHandler for its view. A holder class is then chosen by the same code: 5
     * and 11 both map to AlbumViewHolder, and a code with no case yields null.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View itemView = null;
        if (1 == viewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_msg_view_group, parent, false);
        } else if(viewType == 0){
            itemView = new HomeItemLayout<>(parent.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1,1);
            itemView.setLayoutParams(params);
        } else {
            itemView = HomeMsgManager.getHandler(viewType).createView(parent.getContext(), parent);
        }
        // Binder views get the adapter as listener so they can reach onMsgHandled, onMsgOpened and
        // onMsgIgnored.
        if (itemView != null && itemView instanceof HomeItemBinder) {
            ((HomeItemBinder) itemView).setListener(this);
        }
        Log.v("HomeItemAdapter","viewType2:"+viewType+",itemView:"+itemView.toString());
        switch (viewType) {
            case 0:
                viewHolder = new BaseViewHolder(itemView);
                break;
            case 1:
                viewHolder = new MsgViewHolder(itemView);
                break;
            case 2:
                viewHolder = new HeaderViewHolder(itemView);
                break;
            case 3:
                viewHolder = new FooterViewHolder(itemView);
                break;
            case 5:
                viewHolder = new AlbumViewHolder(itemView);
                break;
            case 6:
                viewHolder = new DecorViewHolder(itemView);
                break;
            case 7:
                viewHolder = new ItemViewHolder(itemView);
                break;
            case 8:
                viewHolder = new ItemViewHolder2(itemView);
                break;
            case 10:
                viewHolder = new EmptyViewHolder(itemView);
                break;
            case 11:
                viewHolder = new AlbumViewHolder(itemView);
                break;
            default:
                break;
        }

        return viewHolder;
    }


    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds vertical spacing. The first row gets none, the last row gets half the space above and
     * the full space below, and every other row gets the full space above. With space 20: the
     * first row gets 0, middle rows get top 20, and the last row gets top 10 and bottom 20. With a
     * single row, position 0 is also the last, and the last-row branch wins because it is tested
     * first.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Always replaced by the value passed to the only constructor.
         */
        int space = 20;

        public SpaceItemDecoration(int space) {
            this.space = space;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // For a view that is no longer bound this is RecyclerView.NO_POSITION (-1), which
            // takes the middle-row offsets unless the adapter is empty.
            int position = parent.getChildAdapterPosition(view);

            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, space / 2, 0, space);
            } else if (position == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, space, 0, 0);
            }
        }
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * On every bind, a binder view first receives the item and position, and then has clear
         * called on it, in that order.
         */
        public void bind(HomeItemData data, int position) {
            if (itemView instanceof HomeItemBinder) {
                ((HomeItemBinder) itemView).bind(data, position);
                ((HomeItemBinder) itemView).clear();
            }
        }
    }

    /**
     * Holder for the message row. Its view is a container whose single child comes from the
     * message's provider. The child is rebuilt only when the message id changes or no binder has
     * been captured yet, so rebinding the same message reuses it.
     */
    class MsgViewHolder extends BaseViewHolder {

        private HomeMsgViewGroup msgView;
        private HomeMsgModel msgModel;
        private HomeItemBinder binder;

        public MsgViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof HomeMsgViewGroup) {
                msgView = (HomeMsgViewGroup) itemView;
            }
        }

        @Override
        public void bind(HomeItemData data, int position) {
            super.bind(data, position);
            if (msgView != null) {
                // Takes the model from index 1, the slot where addHomeMsg keeps the message item.
                HomeItemData itemData = items.get(1);
                HomeMsgModel msgModel = (HomeMsgModel) itemData.getData();
                // rebuild the child view when the message changes
                if (this.msgModel == null || this.msgModel.getId() != msgModel.getId() || binder == null) {
                    // Drops the previous child so that only the view for the current message
                    // remains in the container.
                    msgView.removeAllViews();
                    this.msgModel = msgModel;
                    // The provider is looked up with the model's getId value.
                    View view = HomeMsgManager.getProvider(this.msgModel.getId()).createLayout(msgView.getContext(), msgView);
                    // A view returned by the provider is added with full width and wrapped height
                    // only when it has no parent yet.
                    if (view.getParent() == null) {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        msgView.addView(view, params);
                    }
                    // Only a binder view becomes the delegate that receives bind and clear below.
                    if (view != null && view instanceof HomeItemBinder) {
                        ((HomeItemBinder) view).setListener(HomeAdapter.this);
                        binder = (HomeItemBinder) view;
                    }
                }
                binder.bind(data, position);
                binder.clear();
            }
        }

    }

    /**
     * These holders add nothing to BaseViewHolder; they only give each type code its own holder
     * class.
     */
    class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DecorViewHolder extends BaseViewHolder {
        public DecorViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemViewHolder extends  BaseViewHolder{
        public ItemViewHolder(View itemView){
            super(itemView);
        }
    }

    class ItemViewHolder2 extends  BaseViewHolder{
        public ItemViewHolder2(View itemView){
            super(itemView);
        }
    }


    class AlbumViewHolder extends BaseViewHolder {
        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }


    class EmptyViewHolder extends BaseViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }
}
