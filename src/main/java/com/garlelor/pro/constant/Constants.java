/*
 * Fixed strings: the quiz category key that QuestionLibrary matches, and the AdColony identifiers.
 */
package com.garlelor.pro.constant;

public class Constants {
    public static final String QUIZ_SPORT = "sport";
    public static final String ADCOLONY_APP_ID = "app_garlelor_pro";
    public static final String ADCOLONY_ZONE_ID = "vz_garlelor_pro";
}
