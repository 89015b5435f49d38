/*
 * Shows pending notices one at a time inside a host Activity, which forwards its lifecycle and
 * back-key callbacks here. Each call to showNextNotice takes the first notice in the shared
 * NotificationDataManager list whose open/close window covers the present. It shows that notice as
 * a full-screen event page or as a dialog chosen by type and format. Most button, cancel and
 * event-page handlers mark the notice read, remove it from that list and call showNextNotice
 * again, so the list shrinks until the activity finishes. Other buttons send the task to the
 * background and leave the notice in the list, so onResume can show it again.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import jp.quatenex.common.android.notice.AbstractLineNoticeListener;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeStatListener;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;
import jp.quatenex.common.android.notice.notification.view.DialogBuilder;
import jp.quatenex.common.android.notice.notification.view.EventPageBaseView;
import jp.quatenex.common.android.notice.notification.view.EventPageView;
import jp.quatenex.common.android.notice.notification.view.SystemDialogBuilder;
import jp.quatenex.common.android.notice.res.NoticeLanguage;
import jp.quatenex.common.android.notice.util.LanLinkUtil;

/**
 * 공지 Activity
 * 공지를 팝업형태 또는 화면 전체크기의 이벤트페이지로 표시하고
 * 사용자의 Close, Click이벤트를 감지해서 다음 공지를 표시한다
 */
public class NoticeNotificationActivityImpl {
    
    private static LogObject logger = new LogObject("LAN-Activity");
    
    /**
     * Set by showNextNotice before dispatch, so closeEventPage and markCurrentRead act on the
     * notice now on screen; cleared in onDestroy.
     */
    private NotificationData currentNotification = null;
    /**
     * Kept only so onPause can dismiss a dialog that is still showing.
     */
    private Dialog currentDialog = null; 
    /**
     * Stays non-null after the first event page is shown; closeEventPage uses it to decide whether
     * to mark the current notice read.
     */
    private EventPageBaseView eventPageView = null;
    /**
     * True only when onResume found no notice showing, that is after an onPause; refreshNotices
     * syncs with the server only then.
     */
    private boolean showingResumed = false;

    private Activity activity;
    
    /**
     * All UI calls go through this host activity, which must forward onCreate, onResume, onPause,
     * onDestroy and onKeyDown.
     */
    public NoticeNotificationActivityImpl(Activity activity) {
    	this.activity = activity;
    }
    
    /**
     * Marks the current notice read, removes it from the shared list and empties the page when one
     * exists, then always advances to the next notice.
     */
    private synchronized void closeEventPage() {
        if (eventPageView != null) {
            //이벤트페이지를 읽은것으로 마킹
            NotificationUtil.notifytReadNotification(currentNotification.getId(), currentNotification.isRepeat());
            NotificationDataManager.getLastNoticeList().remove(currentNotification);
            eventPageView.setVisibility(View.GONE);
            eventPageView.removeAllViews();
        }

        // Runs even when no event page exists, so a back press still advances, or finishes when
        // nothing valid is left.
        showNextNotice();
    }

    /**
     * The listener is notified before finish so it sees the end of the notice run while the
     * activity is still alive.
     */
    private void finishNotifications() {
        AbstractLineNoticeListener listener = LineNoticeConfig.getListener();
        if (listener != null)
            listener.onFinishShowNotifications();

        activity.finish();
    }
    
    /**
     * Neither finishes the activity nor removes the notice, so the same notice can appear again at
     * the next onResume.
     */
    private void moveToBackground() {
    	activity.moveTaskToBack(true);
    	AbstractLineNoticeListener listener = LineNoticeConfig.getListener();
        if (listener != null)
            listener.onMoveTaskToBack();
    }
    
    /**
     * Only the white-list button marks the notice read and advances; terminate, cancel and the
     * format-2 browser button all move the task to the background and keep the notice.
     */
    private Dialog createMaintenanceDialog(final NotificationData data) {
        DialogBuilder dlg = createDialogBuilder();
        dlg.setTitle(data.getTitle());
        dlg.setMessage(data.getBody());
        dlg.setCancelable(true);
        if (data.getFormat() == 2) {
            dlg.setPositiveButton(NoticeLanguage.getString("show_contents"), new SendToBrowserListener(data));
        }
        
        dlg.setNegativeButton(NoticeLanguage.getString("terminate"), new TerminateListener());
        if(NotificationUtil.isWhiteListMaintenance(data)) {
            dlg.setNeutralButton("WhiteListUser", new NoticeButtonListener(data));
        }
        dlg.setOnCancelListener(new MoveToBackCancelListener(data));
        
        return dlg.create();
    }
    
    /**
     * The format picks the buttons: 2 gives link plus close, 3 gives later plus do-not-show, 4
     * gives all three, and any other value gives a single OK button.
     */
    private Dialog createSystemDialog(final NotificationData data) {
        DialogBuilder dlg = createDialogBuilder();

        dlg.setTitle(data.getTitle());
        dlg.setMessage(data.getBody());
        dlg.setCancelable(true);
        Dialog dialog = null;

        if (data.getFormat() == 2) {
            dlg.setPositiveButton(NoticeLanguage.getString("go_link"), new NormalLinkListener(data));
            dlg.setNegativeButton(NoticeLanguage.getString("close"), new NoticeButtonListener(data));
        } else if (data.getFormat() == 3) {
            dlg.setPositiveButton(NoticeLanguage.getString("later"), new NoticeButtonListener(data));
            dlg.setNegativeButton(NoticeLanguage.getString("do_not_show"), new DoNotShowListener(data));

        } else if (data.getFormat() == 4) {
            dlg.setPositiveButton(NoticeLanguage.getString("go_link"), new NormalLinkListener(data));
            dlg.setNeutralButton(NoticeLanguage.getString("later"), new NoticeButtonListener(data));
            dlg.setNegativeButton(NoticeLanguage.getString("do_not_show"), new DoNotShowListener(data));
        } else {
            dlg.setPositiveButton(NoticeLanguage.getString("ok"), new NoticeButtonListener(data));
        }
        // Backing out of the dialog counts as reading it, the same as pressing close.
        dlg.setOnCancelListener(new NoticeCancelListener(data));
        dialog = dlg.create();
        return dialog;
    }

    private Dialog createUpdateDialog(final NotificationData data) {
        DialogBuilder dlg = createDialogBuilder();

        dlg.setTitle(data.getTitle());
        dlg.setMessage(data.getBody());

        Dialog dialog = null;
        // A forced update can't be cancelled and has one button that backgrounds the task without
        // removing the notice, so it reappears on every resume.
        if (data.getType() == NotificationType.forceupdate) {
            dlg.setCancelable(false);
            dlg.setPositiveButton(NoticeLanguage.getString("update"), new ForceUpdateLinkListener(data));
        } else {
            dlg.setCancelable(true);
            dlg.setPositiveButton(NoticeLanguage.getString("update"), new UpdateLinkListener(data));
            if (data.getFormat() == 2) {
                dlg.setNeutralButton(NoticeLanguage.getString("later"), new NoticeButtonListener(data));
                dlg.setNegativeButton(NoticeLanguage.getString("do_not_show"), new DoNotShowListener(data));
            } else {
                dlg.setNegativeButton(NoticeLanguage.getString("close"), new NoticeButtonListener(data));
            }
            dlg.setOnCancelListener(new NoticeCancelListener(data));
        }
        dialog = dlg.create();

        return dialog;
    }
    
    /**
     * Same marking as closeEventPage but without advancing. Calling it again after the notice is
     * gone removes nothing more from the list.
     */
    private synchronized void markCurrentRead() {
        //이벤트페이지를 읽은것으로 마킹
        NotificationUtil.notifytReadNotification(currentNotification.getId(), currentNotification.isRepeat());
        NotificationDataManager.getLastNoticeList().remove(currentNotification);
    }
    
    /**
     * Removes the notice without marking it read, then advances.
     */
    private void dismissNotice(NotificationData data) {
    	NotificationDataManager.getLastNoticeList().remove(data);
    	showNextNotice();
    }
    
    /**
     * 유효기간 내의 다음공지를 표시함
     */
    private synchronized void showNextNotice() {
        List<NotificationData> listNotice = NotificationDataManager.getLastNoticeList();
        if (listNotice == null || listNotice.isEmpty()) {
            // 다음 노티가 없으면 현재 액티비티를 종료
            finishNotifications();
        } else {
            NotificationData nextNotice = null;
            // The first notice inside its open/close window wins. Notices outside their window are
            // skipped but stay in the list.
            for (NotificationData n : listNotice) {
                if (NotificationUtil.isValidDate(n.getOpen(), n.getClose(), NotificationUtil.ValidDateOption.BETWEEN_OPEN_CLOSE)) {
                    nextNotice = n;
                    break;
                } 
            }

            // The list may still hold notices that are out of their window here, yet the activity
            // is finished anyway.
            if (nextNotice == null) {
                // 다음 노티가 없으면 현재 액티비티를 종료
                finishNotifications();
            } else {
                logger.debug("show notice id:" + nextNotice.getId() + " type:" + nextNotice.getType() + " title:" + nextNotice.getTitle());
                currentNotification = nextNotice;
                NotificationType notiType = nextNotice.getType();
                switch (notiType) {
                case page:
                    showEventPage(nextNotice);
                    break;
                case banner2:
                    // Dropped from the list without being marked read.
                    dismissNotice(nextNotice); // 현재 지원 안함
                    break;
                default:
                    showPopupNotice(nextNotice);
                    break;
                }
            }
        }
    }
    
    /**
     * 이벤트팝업 표시
     * 
     * @param noticeData 공지 데이터
     */
    private void showEventPage(NotificationData noticeData) {
        // The old page's child views are cleared before the new page replaces it as the content
        // view.
        if (eventPageView != null) {
            // 이전 이벤트페이지를 리소스를 정리한다
            eventPageView.removeAllViews();
        }
        // Captured as a final string so the logs below carry this page's id even after
        // currentNotification moves on.
        final String noticeId = String.valueOf(noticeData.getId());
        eventPageView = new EventPageView(activity);
        eventPageView.setId(noticeData.getId());
        ((EventPageView)eventPageView).setType(noticeData.getType());
        eventPageView.setEventListener(new EventPageBaseView.EventPageListener() {
            // One flag per page, because onReadEvent may fire more than once for the same page.
            boolean statSent = false;
            
            @Override
            public void onClickClose() {
                // Advances before the close log is sent, so the next notice is already on screen
                // when the log goes out.
                closeEventPage();
                if (LineNoticeConfig.getSendStatisitcEnable()) {
                    LineNotice.sendLog("close", noticeId, null);
                }
            }
            
            @Override
            public void onReadEvent() {
                // Marks read without advancing; the page stays visible until closed.
                markCurrentRead();
                
                // 통계 로그는 한 번만 전송
                if (!statSent) {
                    statSent = true;
                    if (LineNoticeConfig.getSendStatisitcEnable()) {
                        LineNotice.sendLog("notice", noticeId, null);
                    }
                }
            }
        });
        
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The event page fills and replaces the activity's whole content view.
        activity.setContentView(eventPageView, param);
        // The URL is loaded only after the view is attached to the activity.
        eventPageView.showView(noticeData.getContentUrl());
        if (LineNoticeConfig.getSendStatisitcEnable()) {
            LineNotice.sendLog("showNotice", noticeId, null);
        }
        
        LineNoticeStatListener listener = LineNoticeConfig.getLineNoticeStatListener();
        if (listener != null) {
            listener.onDisplayPopup(noticeData.getId(), noticeData.getType());
        }
    }
    
    /**
     * 메세지 팝업 표시
     * 
     * @param noticeData 공지 데이터
     */
    private void showPopupNotice(NotificationData noticeData) {
        NotificationType notiType = noticeData.getType();

        Dialog dialog = null;
        switch (notiType) {
        case system:
            dialog = createSystemDialog(noticeData);
            break;
        case update:
            dialog = createUpdateDialog(noticeData);
            break;
        case forceupdate:
            // Forced updates and maintenance first ask for a server sync, which only happens when
            // this showing began at a resume.
            refreshNotices();
            dialog = createUpdateDialog(noticeData);
            break;
        case maintenance:
            refreshNotices();
            dialog = createMaintenanceDialog(noticeData);
            break;
        // Types other than the four above leave the dialog null, which the branch below turns into
        // a skip.
        default:
            logger.debug("showPopupNotice unknown type " + notiType.name());
            break;
        }
        
        // 지원하지 않은 타입이라 다이얼로그 생성에 실패하면 다음공지 표시
        if (dialog == null) {
            // The unsupported notice is removed without a read mark so the loop can't pick it
            // again.
            NotificationDataManager.getLastNoticeList().remove(noticeData);
            showNextNotice();
        } else {
            // Touching outside does nothing, and the back key cancels only dialogs built as
            // cancelable.
            dialog.setCanceledOnTouchOutside(false);
            currentDialog = dialog;
            // A failure to show is only logged. The notice stays in the list and currentDialog
            // still points at the dialog.
            try {
                dialog.show();
            } catch (Exception e) {
                logger.error("showPopupNotice e:"+e);
            }
        }
    }

    private void refreshNotices() {
        logger.debug("updateNotifications mIsShowingResumed " + showingResumed);
        if (showingResumed) {
            NotificationManager.syncNoticeWithServer();
        }
    }

    /**
     * 생명주기 메소드 Start
     */
    
    public void onCreate(Bundle savedInstanceState) {
        logger.debug("NoticeNotificationActivity onCreate");
        // NotificationManager keeps this activity so the link listeners can use it as their
        // context through getNotificationInstance.
        NotificationManager.setShowingNotification(true);
        NotificationManager.setNotificationInstance(activity);
        // -1 leaves the activity's default orientation untouched.
        if (NotificationConfig.getOrientation() != -1) {
            activity.setRequestedOrientation(NotificationConfig.getOrientation());
        }
    }
    
    public void onDestroy() {
        logger.debug("NoticeNotificationActivity onDestroy");
        // Clearing the shared instance stops later link handlers from using a destroyed activity.
        NotificationManager.setNotificationInstance(null);
        if (eventPageView != null) {
            eventPageView.removeAllViews();
        }
        eventPageView = null;
        currentDialog = null;
        currentNotification = null;
    }
    
    public void onPause() {
        logger.debug("NoticeNotificationActivity onPause");
        // dismiss does not call the OnCancelListener, so the notice stays in the list and is shown
        // again at the next resume.
        NotificationManager.setShowingNotification(false);
        showingResumed = false;
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }
    
    public void onResume() {
        logger.debug("NoticeNotificationActivity onResume");
        // onCreate already set the flag, so the first resume leaves showingResumed false. A resume
        // after onPause finds it false and sets showingResumed true.
        if (!NotificationManager.isShowingNotification()) {
            NotificationManager.setShowingNotification(true);
            showingResumed = true;
        }
        List<NotificationData> noticeList = NotificationDataManager.getLastNoticeList();
        if (noticeList != null && !noticeList.isEmpty()) {
            logger.debug("onResume noticeList cnt:" + noticeList.size());
            showNextNotice();
        } else {
            finishNotifications();
        }
    }
    
    /**
     * 생명주기 메소드 End
     */

    private DialogBuilder createDialogBuilder() {
        final DialogBuilder dlg;
        // Every dialog here is built by SystemDialogBuilder.
        dlg = new SystemDialogBuilder(activity);
        return dlg;
    }
    
    /**
     * The back key is always consumed and closes the event page. Other keys return false so the
     * host can handle them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //이벤트페이지가 보여지고 있을때 백버튼 눌렀을때 닫기 처리
            case KeyEvent.KEYCODE_BACK:
                closeEventPage();
                return true;
        }
        return false;
    }
    
    /*==========================================
     * 팝업 각 버튼 클릭 리스너 시작
     ===========================================*/
    private class NoticeButtonListener implements DialogInterface.OnClickListener {
        protected NotificationData notificationData;

        public NoticeButtonListener(NotificationData nd) {
            notificationData = nd;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Passes the notice's own repeat flag, unlike DoNotShowListener.
            NotificationUtil.notifytReadNotification(notificationData.getId(), notificationData.isRepeat());
            NotificationDataManager.getLastNoticeList().remove(notificationData);
            showNextNotice();
        }
    }

    /**
     * No dismiss call is needed because a cancelled dialog has already closed.
     */
    private class NoticeCancelListener implements DialogInterface.OnCancelListener {
        private NotificationData notificationData;

        public NoticeCancelListener(NotificationData nd) {
            notificationData = nd;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            NotificationUtil.notifytReadNotification(notificationData.getId(), notificationData.isRepeat());
            NotificationDataManager.getLastNoticeList().remove(notificationData);
            showNextNotice();
        }
    }

    /**
     * Tries the link as a web link, then as a LAN link. If neither handles it, the link is sent to
     * the app; an empty link is ignored.
     */
    private class NormalLinkListener extends NoticeButtonListener {

        public NormalLinkListener(NotificationData nd) {
            super(nd);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            final String linkUrl = notificationData.getLinkUrl();
            logger.debug("NormalLinkButton url -> " + linkUrl);
            // 링크가 없을때는 아무것도 안함.
            if (StringUtils.isEmpty(linkUrl)) {
                return;
            }
            // 웹 링크일 경우는 웹브라우저 연동
            if (LanLinkUtil.checkAndExecuteWebLink(NotificationManager.getNotificationInstance(), linkUrl)) {
                return;
            }
            // LAN 링크일 경우는 LAN 링크 연동
            if (LanLinkUtil.checkAndExecuteLanLink(NotificationManager.getNotificationInstance(), linkUrl)) {
                return;
            }
            // 그 외의 것들은 앱으로 링크를 전달
            LanLinkUtil.sendLinkToApp(linkUrl);
        }
    }

    /**
     * Leaves the notice unread and in the list and only backgrounds the task.
     */
    private class TerminateListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            moveToBackground();
        }
    }

    /**
     * Opens the store link when it can be handled, otherwise sends linkUrl to the browser.
     */
    private class UpdateLinkListener extends NoticeButtonListener {

        public UpdateLinkListener(NotificationData nd) {
            super(nd);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            final String linkUrl = notificationData.getLinkUrl();
            final String marketUrl = notificationData.getMarketAppLink();
            logger.debug("UpdateLinkButtonClickListener linkUrl:" + linkUrl + " marketUrl:" + marketUrl);
            if (LanLinkUtil.checkAndExecutePlayStore(NotificationManager.getNotificationInstance(), marketUrl)) {
                return;
            }
            LanLinkUtil.sendToBrowser(NotificationManager.getNotificationInstance(), linkUrl);
        }
    }

    /**
     * Never removes the notice or marks it read, so a forced update keeps blocking until it is
     * withdrawn.
     */
    private class ForceUpdateLinkListener implements DialogInterface.OnClickListener {
        private NotificationData notificationData;

        public ForceUpdateLinkListener(NotificationData nd) {
            notificationData = nd;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            final String linkUrl = notificationData.getLinkUrl();
            final String marketUrl = notificationData.getMarketAppLink();
            logger.debug("ForceUpdateLinkButtonListener linkUrl:" + linkUrl + " market:" + marketUrl);
            if (!LanLinkUtil.checkAndExecutePlayStore(NotificationManager.getNotificationInstance(), marketUrl)) {
            	// With linkUrl empty and the store link not handled, the browser gets marketUrl
            	// instead.
            	String brawseUrl = StringUtils.isEmpty(linkUrl) ? marketUrl : linkUrl;
                LanLinkUtil.sendToBrowser(NotificationManager.getNotificationInstance(), brawseUrl);
            }
            moveToBackground();
        }
    }

    private class SendToBrowserListener implements DialogInterface.OnClickListener {
        private NotificationData notificationData;

        public SendToBrowserListener(NotificationData nd) {
            notificationData = nd;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Unlike the normal link listener, this button doesn't mark the notice read or
            // advance; it opens the link and backgrounds the task.
            LanLinkUtil.sendToBrowser(NotificationManager.getNotificationInstance(), notificationData.getLinkUrl());
            moveToBackground();
        }
    }

    private class DoNotShowListener implements DialogInterface.OnClickListener {
        private NotificationData notificationData;

        public DoNotShowListener(NotificationData nd) {
            notificationData = nd;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The false value is passed instead of the notice's repeat flag, so a repeating notice
            // is recorded the same way as a one-time one.
            NotificationUtil.notifytReadNotification(notificationData.getId(), false);
            NotificationDataManager.getLastNoticeList().remove(notificationData);
            showNextNotice();
        }
    }

    private class MoveToBackCancelListener implements DialogInterface.OnCancelListener {

        /**
         * The notice argument is unused; cancelling only backgrounds the task.
         */
        public MoveToBackCancelListener(NotificationData nd) {
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            moveToBackground();
        }
        
    }
    /*======================================
     * 팝업 각 버튼 클릭 리스너 끝
     =======================================*/
}
