/*
 * Declares the Room operations for the banner and notice banner tables: bulk insert, delete and
 * observable reads. The reads return LiveData that Room refreshes after writes to the matching
 * table.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import com.naver.clova.minute.database.data.LineNoticeBanner
import com.naver.clova.minute.network.model.environment.Banner

/**
 * 배너(banner)와 라인 공지 배너(noticeBanner) 테이블 DAO. Implemented by BannerDaoImpl.
 */
@Dao
interface BannerDao {
    /** INSERT OR REPLACE; returns the rowids. */
    fun insertBanners(banners: List<Banner>): List<Long>

    /** INSERT OR REPLACE keyed by the notice id; returns the rowids. */
    fun insertNoticeBanners(lineNoticeBanners: List<LineNoticeBanner>): List<Long>

    fun deleteBanners()

    fun deleteNoticeBanners()

    fun getBanners(): LiveData<List<Banner>>

    fun getNoticeBanners(): LiveData<List<LineNoticeBanner>>
}
