// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the settings the app gives at start-up.
package jp.quatenex.common.android.notice;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import jp.quatenex.common.android.notice.board.BoardConfig;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.model.CSFormData;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.notification.NotificationConfig;

public final class LineNoticeConfig {
    private static boolean debug;
    private static String appId;
    private static LineNoticePhase phase = LineNoticePhase.REAL;
    private static LineNoticeDomain domain = LineNoticeDomain.LINE3RD;
    private static String language;
    private static String country;
    private static String defaultLanguage;
    private static String marketCode;
    private static boolean isNewly;
    private static Map<String, String> extras;
    private static int appInfoCacheInterval;
    private static boolean startup;
    private static BoardInfo boardInfo;
    private static Context context;

    private LineNoticeConfig() {
    }

    static void setContext(Context value) {
        context = value;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String value) {
        appId = value;
    }

    public static void setPhase(LineNoticePhase value) {
        phase = value;
    }

    public static void setDomain(LineNoticeDomain value) {
        domain = value;
    }

    public static String getLanguage() {
        return language != null ? language : defaultLanguage;
    }

    public static void setLanguage(String value) {
        language = value;
    }

    public static String getCountry() {
        return country;
    }

    public static void setCountry(String value) {
        country = value;
    }

    public static void setDefaultLanguage(String value) {
        defaultLanguage = value;
    }

    public static void setMarketCode(String value) {
        marketCode = value;
    }

    public static void setIsNewly(boolean value) {
        isNewly = value;
    }

    public static Map<String, String> getExtras() {
        return extras;
    }

    public static void setExtras(Map<String, String> value) {
        extras = value;
    }

    /** Hours an app-info answer may be reused; the stand-in reads the installed app each time. */
    public static void setAppInfoCacheInterval(int hours) {
        appInfoCacheInterval = hours;
    }

    public static void setNotificationOrientation(int orientation) {
        NotificationConfig.setOrientation(orientation);
    }

    public static void setStartup(boolean value) {
        startup = value;
    }

    public static void setBoardActivity(Class<? extends Activity> activity) {
        BoardConfig.setBoardActivity(activity);
    }

    public static BoardInfo getBoardInfo() {
        return boardInfo;
    }

    public static void setBoardInfo(BoardInfo value) {
        boardInfo = value;
    }

    /** Customer-support forms get no device values in the stand-in. */
    public static boolean isCs20Enable() {
        return false;
    }

    public static CSFormData getCsFormData() {
        return null;
    }

    /** The app registers no listeners. */
    public static AbstractLineNoticeListener getListener() {
        return null;
    }

    public static LineNoticeStatListener getLineNoticeStatListener() {
        return null;
    }

    /** No statistics are sent anywhere. */
    public static boolean getSendStatisitcEnable() {
        return false;
    }
}
