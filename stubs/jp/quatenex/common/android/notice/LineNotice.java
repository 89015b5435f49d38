// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the app's entry point. Notices and banners come
// from the lists this class holds (empty unless setNotices/setBanners fill them, so start-up goes on); app info is the installed
// app's. Popup notices are shown by NoticeNotificationActivity, the board by the Activity set in LineNoticeConfig.
package jp.quatenex.common.android.notice;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.BoardConfig;
import jp.quatenex.common.android.notice.board.NoticeBoardActivityImpl;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.NoticeNotificationActivity;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;

public final class LineNotice {
    private static final LogObject log = new LogObject("LAN-LineNotice");
    private static final List<NotificationData> notices = new CopyOnWriteArrayList<>();
    private static final List<NotificationData> banners = new CopyOnWriteArrayList<>();

    private LineNotice() {
    }

    public static void init(Application application) {
        LineNoticeConfig.setContext(application.getApplicationContext());
    }

    /** The popup and event-page notices there are. */
    public static void setNotices(List<NotificationData> list) {
        notices.clear();
        notices.addAll(list);
    }

    /** The banners there are. */
    public static void setBanners(List<NotificationData> list) {
        banners.clear();
        banners.addAll(list);
    }

    /** The installed app's version and its store links. */
    public static void getAppInfo(LineNoticeCallback callback) {
        Context context = LineNoticeConfig.getContext();
        if (context == null) {
            callback.onResult(false, new NoticeCallbackResult(null,
                    new NoticeException(NoticeException.Type.UNKNOWN_ERROR, "LineNotice.init was not called")));
            return;
        }
        String packageName = context.getPackageName();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            callback.onResult(false, new NoticeCallbackResult(null,
                    new NoticeException(NoticeException.Type.UNKNOWN_ERROR, e.getMessage())));
            return;
        }
        AppInfoData info = new AppInfoData("market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName, version == null ? "" : version);
        callback.onResult(true, new NoticeCallbackResult(info, null));
    }

    /** The unread notices of the option's types that are open now. */
    public static void getNotices(boolean startup, NoticeOption option, LineNoticeCallback callback) {
        callback.onResult(true, new NoticeCallbackResult(new UnifiedNotices(pending(option)), null));
    }

    /** As getNotices, and shows them, if any, one after the other on the notice screen. */
    public static void showNotices(boolean startup, NoticeOption option, LineNoticeCallback callback) {
        List<NotificationData> list = pending(option);
        Context context = LineNoticeConfig.getContext();
        if (!list.isEmpty() && context != null) {
            NotificationDataManager.setLastNoticeList(list);
            context.startActivity(new Intent(context, NoticeNotificationActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        callback.onResult(true, new NoticeCallbackResult(new UnifiedNotices(list), null));
    }

    /** Every banner, whatever its dates; the callback, if any, gets them too. */
    public static List<NotificationData> getBanners(LineNoticeCallback callback) {
        ArrayList<NotificationData> list = new ArrayList<>(banners);
        if (callback != null) {
            callback.onResult(true, new NoticeCallbackResult(new UnifiedNotices(list), null));
        }
        return list;
    }

    public static boolean isValidNotificationDate(NotificationData data) {
        return NotificationUtil.isValidDate(data.getOpen(), data.getClose(),
                NotificationUtil.ValidDateOption.BETWEEN_OPEN_CLOSE);
    }

    /** Opens the board of the category in the board Activity set in LineNoticeConfig. */
    public static void showBoard(String category) {
        Context context = LineNoticeConfig.getContext();
        if (context == null || BoardConfig.getBoardActivity() == null) {
            log.error("showBoard: LineNotice.init or LineNoticeConfig.setBoardActivity was not called");
            return;
        }
        NoticeBoardActivityImpl.startActivityWithBoard(context, category, 0);
    }

    /** Statistics are sent nowhere; they go to the debug log. */
    public static void sendLog(String type, String id, Object extra) {
        log.debug("sendLog type=" + type + " id=" + id);
    }

    private static List<NotificationData> pending(NoticeOption option) {
        List<NotificationData> list = new ArrayList<>();
        for (NotificationData data : notices) {
            if (option.isShowingType(data.getType()) && isValidNotificationDate(data)
                    && !NotificationUtil.isRead(data.getId())) {
                list.add(data);
            }
        }
        return list;
    }
}
