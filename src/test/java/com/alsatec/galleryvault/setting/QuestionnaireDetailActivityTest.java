package com.alsatec.galleryvault.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.setting.Questionnaire.QuestionnaireDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireDetailActivityTest {

    @Test
    public void opensTheSurveyChosenByTheCallerInTheWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireDetailActivity.class)
                .putExtra("extra_from", "extra_from_4_start");
        QuestionnaireDetailActivity activity = Robolectric.buildActivity(QuestionnaireDetailActivity.class, intent).setup().get();

        WebView page = (WebView) activity.findViewById(R.id.webview_questionnaire);
        assertEquals("http://www.surveygizmo.com/s3/2874253/User-Feedback", Shadows.shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_help_retry).getVisibility());
    }
}
