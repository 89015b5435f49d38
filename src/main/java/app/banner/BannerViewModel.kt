/*
 * Supplies two streams of banners for the screen: app banners from the server with a fallback to
 * stored ones, and notices from LineNotice. fetchBanners calls the API, stores the contents and
 * pushes them into bannerListSource. On failure it sets triggerTime instead, which switchMap turns
 * into the stored banners filtered for that time. Both sources feed the banners mediator, so
 * whichever emits last is shown. fetchLineNotices stores every notice and then pushes the first
 * one that is valid by date and not yet recorded for the user.
 */
package app.banner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import app.database.BannerRepository
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference

import com.naver.clova.minute.database.data.LineNoticeBanner
import com.naver.clova.minute.network.model.environment.Banner
import com.naver.clova.minute.utils.AppLogger

import api.EnvironmentRepository

import jp.quatenex.common.android.notice.LineNotice
import jp.quatenex.common.android.notice.notification.model.NotificationData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class BannerViewModel(
    private val dbBannerRepository: BannerRepository
) : ViewModel() {

    private val logTag = "BannerViewModel_"
    private val apiClient by lazy { EnvironmentRepository() }
    private val isLoading = MutableLiveData<Boolean>(false)


    // 트리거
    private var triggerTime = MutableLiveData<Long>()
    // 서버 -> 앱에서 파싱 된 데이터
    private val bannerListSource = MutableLiveData<List<Banner>>()
    /**
     * Each new triggerTime value replaces the observed repository query, so the stored list is
     * filtered against the time of the failed fetch. Until triggerTime is set, this emits nothing.
     */
    private var dbBannerSource = triggerTime.switchMap { switchToBannerSource(it) }
    // 최종 제공하는 데이터
    private val banners = MediatorLiveData<List<Banner>>().apply {
        // A fresh server list overwrites whatever the stored fallback last emitted, and the
        // reverse also holds, so the latest emission wins.
        addSource(bannerListSource) { bannerList ->
            AppLogger.instance.debug(logTag, "bannerList= $bannerList")
            value = bannerList
        }
        addSource(dbBannerSource) { dbBannerList ->
            AppLogger.instance.debug(logTag, "dbBannerList= $dbBannerList")
            value = dbBannerList
        }
    }

    // 라인 앱에서 제공 하는 공지사항 데이터 - 트리거
    private var lineNoticeTrigger = MutableLiveData<Long>()
    // 서버 -> 앱에서 파싱 된 데이터
    private val lineNoticeBannerSource = MutableLiveData<LineNoticeBanner>()
    /**
     * Observes all stored notices once lineNoticeTrigger gets a value. The trigger value itself is
     * ignored by switchToLineNoticeSource.
     */
    private var lineNoticeSource = lineNoticeTrigger.switchMap { switchToLineNoticeSource(it) }
    // 화면에 표시 될 최종 데이터
    private val lineNoticeBanners = MediatorLiveData<LineNoticeBanner>().apply {
        // Takes the notice chosen in fetchLineNotices as is, with no further check.
        addSource(lineNoticeBannerSource) { banner ->
            value = banner
        }
        // Picks the first stored notice whose id is not recorded for the user's userId (the id the
        // notice is recorded under when closed). The !! throws if userInfo is null.
        addSource(lineNoticeSource) { bannerList ->
            value = bannerList.firstOrNull {
                !NoteDevicePreference.hasNoticeId(EncryptedAppPrefs.userInfo!!.userId, it.id.toString())
            }
        }
    }

    /**
     * Returns the MediatorLiveData itself, so callers receive a mutable type.
     */
    fun getBanners() = banners
    fun getLineNoticeBanners() = lineNoticeBanners
    fun getLoading() = isLoading

    /**
     * For example, a fallback at time t keeps only banners whose isValidBanner(t) is true. Later
     * database changes are filtered again against the same t.
     */
    private fun switchToBannerSource(triggerTime: Long): LiveData<List<Banner>> {
        return dbBannerRepository.getBanners().map { filterValidBanners(triggerTime, it) }
    }

    private fun switchToLineNoticeSource(trigger: Long?): LiveData<List<LineNoticeBanner>> = dbBannerRepository.getLineNoticeBanners()

    private fun filterValidBanners(targetTime: Long, banners: List<Banner>) = banners.filter { it.isValidBanner(targetTime) }

    /**
     * Runs on the main dispatcher of viewModelScope, so LiveData values are set directly with
     * .value. Only the insert moves to IO.
     */
    fun fetchBanners() = viewModelScope.launch {
            try {
                isLoading.value = true
                val result = apiClient.getBanners()
                if (result.isSuccessful) {
                    // The !! throws on a null body, which the generic Exception branch catches and
                    // turns into a fallback to stored banners.
                    val bannerContents = result.body()!!.contents ?: return@launch
                    withContext(Dispatchers.IO) {
                        // The banners are stored before they are published, so a later fallback
                        // reads them.
                        dbBannerRepository.insertBannerList(bannerContents)
                    }
                    bannerListSource.value = bannerContents
                    isLoading.value = false
                } else {
                    isLoading.value = false
                    // A non-successful response falls back to stored banners, filtered for the
                    // current time.
                    triggerTime.value = System.currentTimeMillis()
                }
            } catch (e: HttpException) {
                AppLogger.instance.error(logTag, "error : ${e.code()} : ${e.message}")
                isLoading.value = false
            } catch (e: Exception) {
                isLoading.value = false
                // Any other failure, including a null body, falls back in the same way as an
                // unsuccessful response.
                triggerTime.value = System.currentTimeMillis()
                AppLogger.instance.error(logTag, "error : ${e.message}")
            }
        }

    fun fetchLineNotices() = viewModelScope.launch {
            val notifications = LineNotice.getBanners(null) as ArrayList<NotificationData>
            AppLogger.instance.debug(logTag, "getLineNoticeBanner notifications=$notifications")
            // 모든 라인 공지사항을 DB에 저장
            withContext(Dispatchers.IO) {
                    // Maps each notice into the stored form, field by field in constructor order.
                    // The same mapping is repeated at the display step below, so both must change
                    // together.
                    val banners = notifications.map {
                        LineNoticeBanner(it.id, it.bannerBgColor, it.bannerImg, it.bannerTitle, it.bannerTitleColor, it.bannerDescription, it.bannerDescriptionColor, it.linkUrl, it.bannerBtn1Text, it.bannerBtn1Color, it.bannerBtn1Url, it.bannerBtn2Text, it.bannerBtn2Color, it.bannerBtn2Url, it.bannerBtnType)
                    }
                    // Every notice is stored, even those already shown or out of date, so the
                    // stored source sees the full set.
                    dbBannerRepository.insertLineNoticeBanner(banners)
            }
            // 가장 먼저 표시 되어야 할 라인 공지사항 추출
            val firstDisplayNotification = notifications.firstOrNull {
                // 표시 가능한 상태이고 표시한 이력이 없음
                LineNotice.isValidNotificationDate(it) && !NoteDevicePreference.hasNoticeId(EncryptedAppPrefs.userInfo?.userId ?: "", it.id.toString())
            }

            // When no notice qualifies, lineNoticeBannerSource is left unchanged, so the
            // previously shown banner stays.
            firstDisplayNotification?.let {
                AppLogger.instance.debug(logTag, "getLineNoticeBanner show notification=$it")
                lineNoticeBannerSource.value = LineNoticeBanner(it.id, it.bannerBgColor, it.bannerImg, it.bannerTitle, it.bannerTitleColor, it.bannerDescription, it.bannerDescriptionColor, it.linkUrl, it.bannerBtn1Text, it.bannerBtn1Color, it.bannerBtn1Url, it.bannerBtn2Text, it.bannerBtn2Color, it.bannerBtn2Url, it.bannerBtnType)
            }
        }
}
