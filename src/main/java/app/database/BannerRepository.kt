/*
 * Keeps two banner tables in a Room database in step with lists supplied by callers, and exposes
 * both as LiveData for observers. Each insert method replaces its whole table inside a
 * transaction, and clearAll empties both tables the same way. Exceptions are printed and
 * swallowed, so callers get no sign of failure.
 */
package app.database

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.withTransaction
import app.dao.BannerDao
import com.naver.clova.minute.database.BannerDatabase
import com.naver.clova.minute.database.data.LineNoticeBanner
import com.naver.clova.minute.network.model.environment.Banner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BannerRepository(applicationContext: Context) {

  private val database: BannerDatabase =
    BannerDatabase.getInstance(applicationContext)
  private val bannerDao: BannerDao = database.bannerDao()

  suspend fun insertBannerList(bannerList: List<Banner>) {
    try {
      // Deleting and inserting in one transaction means a failed insert rolls back the delete, so
      // the previous list stays in place.
      database.withTransaction {
        bannerDao.deleteBanners()
        bannerDao.insertBanners(bannerList)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  suspend fun insertLineNoticeBanner(lineNoticeBannerList: List<LineNoticeBanner>) {
    try {
      database.withTransaction {
        bannerDao.deleteNoticeBanners()
        bannerDao.insertNoticeBanners(lineNoticeBannerList)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Runs in a new IO scope tied to no lifecycle; callers can join the returned Job to wait for the
   * tables to empty.
   */
  fun clearAll(): Job = CoroutineScope(Dispatchers.IO).launch {
    try {
      database.withTransaction {
        bannerDao.deleteBanners()
        bannerDao.deleteNoticeBanners()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Room re-emits this LiveData after each replace or clear.
   */
  fun getBanners(): LiveData<List<Banner>> = bannerDao.getBanners()

  fun getLineNoticeBanners(): LiveData<List<LineNoticeBanner>> = bannerDao.getNoticeBanners()
}
