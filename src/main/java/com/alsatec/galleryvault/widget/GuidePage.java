/*
 * A frameless, full-screen dialog fragment that shows one of several guide layouts with a single
 * dismiss button. Each static factory stores a guide-type string and a layout id in the fragment
 * arguments. onCreateView reads both back and sends them to a matching builder, which inflates the
 * layout and wires its button. A button click writes false under first_run in a per-guide
 * preferences file, then dismisses the dialog. Once the activity exists, onActivityCreated lets
 * the dialog window draw under the system bars on API 21 and up.
 */
package com.alsatec.galleryvault.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alsatec.galleryvault.R;

public class GuidePage extends DialogFragment {

    /**
     * Builds the magic guide by putting its type key and layout id into the arguments, so
     * onCreateView can pick the builder and the values are kept when the fragment is re-created.
     */
    public static GuidePage createMagicGuide() {
        Log.d("GuidePage", "getMagicGuideInstance: ");
        GuidePage magicGuidePage = new GuidePage();
        Bundle bundle = new Bundle();
        bundle.putString("guideType", "magic_guideType");
        bundle.putInt("resourceId_guide", R.layout.guide_magic_page);
        magicGuidePage.setArguments(bundle);
        return magicGuidePage;
    }

    /**
     * Works like the magic factory but with the app guide type and layout; it also passes the same
     * bundle into onCreate before returning.
     */
    public static GuidePage createAppGuide() {
        GuidePage appGuidePage = new GuidePage();
        Bundle bundle = new Bundle();
        bundle.putString("guideType", "app_guideType");
        bundle.putInt("resourceId_guide", R.layout.guide_app_page);
        appGuidePage.setArguments(bundle);
        appGuidePage.onCreate(bundle);
        return appGuidePage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("GuidePage", "onCreate: ");
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate; STYLE_NO_FRAME drops the default dialog frame and GuideTheme styles the
        // window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.GuideTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("GuidePage", "onCreateView: ");
        // The fragment must be built through a factory, because with no arguments the getString
        // call below throws a NullPointerException.
        Bundle bundle = getArguments();
        Log.d("GuidePage", "onCreateView: bundle=" + bundle);
        String guideType = bundle.getString("guideType");
        int resourceId_guide = bundle.getInt("resourceId_guide");
        // The type string chooses the builder; an unknown or missing type falls through to return
        // null, and the fragment then gets no content view.
        if ("magic_guideType".equals(guideType)) {
            return createMagicGuideView(inflater, container, resourceId_guide);
        } else if ("app_guideType".equals(guideType)) {
            return createAppGuideView(inflater, container, resourceId_guide);
        } else if ("camera_guideType".equals(guideType)) {
            return createCameraGuideView(inflater, container, resourceId_guide);
        }
        return null;
    }

    /**
     * The camera builder writes to the same "magic_guide" preferences file and first_run key as
     * the magic builder, so dismissing either one clears the same flag.
     */
    private View createCameraGuideView(LayoutInflater inflater, ViewGroup container, int resourceId_guide) {
        // With a non-null container, this two-argument inflate attaches the layout and returns the
        // container; findViewById still finds the button in either case.
        View view = inflater.inflate(resourceId_guide, container);
        Button guideButton = (Button) view.findViewById(R.id.ic_guide_btn);

        guideButton.setBackgroundResource(R.drawable.ic_guide_btn);
        guideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commit writes the flag to storage synchronously before dismiss, so the value is
                // stored even if the fragment is torn down right after.
                SharedPreferences startStatus = getActivity().getSharedPreferences("magic_guide", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = startStatus.edit();
                editor.putBoolean("first_run", false);
                editor.commit();
                dismiss();
            }
        });
        return view;
    }

    /**
     * Matches the camera builder step for step: same button id, same background and same
     * "magic_guide" first_run flag.
     */
    private View createMagicGuideView(LayoutInflater inflater, ViewGroup container, int resourceId_guide) {
        View view = inflater.inflate(resourceId_guide, container);
        Button guideButton = (Button) view.findViewById(R.id.ic_guide_btn);

        guideButton.setBackgroundResource(R.drawable.ic_guide_btn);
        guideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences startStatus = getActivity().getSharedPreferences("magic_guide", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = startStatus.edit();
                editor.putBoolean("first_run", false);
                editor.commit();
                dismiss();
            }
        });
        return view;
    }

    private View createAppGuideView(LayoutInflater inflater, ViewGroup container, int resourceId_guide) {
        View view = inflater.inflate(resourceId_guide, container);
        // The app guide layout names its button guide_btn, not ic_guide_btn; a layout without that
        // id would make guideButton null.
        Button guideButton = (Button) view.findViewById(R.id.guide_btn);
        guideButton.setBackgroundResource(R.drawable.ic_guide_btn);
        guideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "app_guide" file is separate, so the app guide's first_run flag is
                // independent of the magic and camera guides.
                SharedPreferences startStatus = getActivity().getSharedPreferences("app_guide", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = startStatus.edit();
                editor.putBoolean("first_run", false);
                editor.commit();
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() is null when the fragment is used as an embedded view rather than shown as a
        // dialog, and then there is no window to adjust.
        if (null != getDialog()) {
            // 沉浸式
            Window window = getDialog().getWindow();
            // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                // The translucent flags must be cleared and the bar-background flag added;
                // otherwise setStatusBarColor has no effect. The layout flags let content extend
                // under the status and navigation bars while keeping insets stable.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the default dialog, which picks up the style set in onCreate.
        return super.onCreateDialog(savedInstanceState);
    }
}
