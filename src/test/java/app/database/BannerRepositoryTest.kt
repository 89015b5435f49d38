/*
 * Checks the banner repository on a fresh database: a new banner list replaces the stored one,
 * notice banners keep their id, title and image bytes, and clearAll empties both tables. Writes
 * run on Dispatchers.IO under runBlocking; reads go through LiveData.await.
 */
package app.database

import com.naver.clova.minute.database.data.LineNoticeBanner
import com.naver.clova.minute.network.model.environment.Banner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerRepositoryTest {
    private lateinit var repo: BannerRepository

    @Before
    fun setUp() {
        DataTestSupport.setUp()
        repo = BannerRepository(DataTestSupport.context)
    }

    /**
     * Builds a notice row in which only the id, image bytes, title and last argument are set;
     * every other column is null.
     */
    private fun notice(id: Long, title: String) =
        LineNoticeBanner(id, null, byteArrayOf(1, 2), title, null, null, null, null, null, null, null, null, null, null, 1)

    @Test
    fun bannersAndNoticesAreStoredReplacedAndCleared() {
        runBlocking(Dispatchers.IO) {
            // After the second insert only "New" may be left, so inserting a list replaces the
            // stored banners instead of adding to them.
            repo.insertBannerList(listOf(Banner(id = "old", title = "Old")))
            repo.insertBannerList(listOf(Banner(id = "b1", title = "New")))
            repo.insertLineNoticeBanner(listOf(notice(7, "Notice")))
        }

        assertEquals(listOf("New"), repo.getBanners().await()?.map { it.title })
        val stored = repo.getLineNoticeBanners().await()!!.single()
        assertEquals(7L to "Notice", stored.id to stored.bannerTitle)
        assertEquals(listOf<Byte>(1, 2), stored.bannerImg?.toList())

        runBlocking { repo.clearAll().join() }
        assertTrue(repo.getBanners().await()!!.isEmpty())
        assertTrue(repo.getLineNoticeBanners().await()!!.isEmpty())
    }
}
