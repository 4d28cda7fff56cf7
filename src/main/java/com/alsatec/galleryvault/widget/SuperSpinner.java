package com.alsatec.galleryvault.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

/**
 * A text field that opens its list of choices in a popup below itself when clicked, and shows the
 * chosen one as its text.
 */
public class SuperSpinner extends AppCompatTextView {

    /**
     * onPopStateChange gets 0 when the popup opens and 1 when it closes.
     */
    public interface PopStateListener {
        void onPopItemClick(SuperSpinner parent, int position, long id);

        void onPopStateChange(int state);
    }

    private ListPopupWindow popupWindow;
    private ArrayAdapter<String> adapter;
    private PopStateListener listener;

    public SuperSpinner(Context context) {
        this(context, null);
    }

    public SuperSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setText(adapter.getItem(position));
                popupWindow.dismiss();
                listener.onPopItemClick(SuperSpinner.this, position, id);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onPopStateChange(1);
            }
        });
    }

    public void setAdapter(ArrayAdapter<String> adapter) {
        this.adapter = adapter;
        popupWindow.setAdapter(adapter);
    }

    public void setOnPopItemClickListener(PopStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!popupWindow.isShowing()) {
            popupWindow.show();
            listener.onPopStateChange(0);
            return true;
        }
        return handled;
    }
}
