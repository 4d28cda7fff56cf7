/*
 * Both methods pass 0, 0 to overridePendingTransition, turning off the enter and exit animation of
 * the activity start or finish just made.
 */
package com.alsatec.tools_privacyspacy.utils;

import android.app.Activity;

public class ActivityTransitions {

  public static void disableTransitionIn(Activity activity){
    activity.overridePendingTransition(0, 0);
  }

  public static void disableTransitionOut(Activity activity){
    activity.overridePendingTransition(0, 0);
  }
}
