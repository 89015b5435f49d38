/*
 * Checks that the banner view model, backed by a real banner repository, fetches banners from the
 * test backend and clears its loading flag when done.
 */
package app.banner

import api.NetTestSupport
import api.NetTestSupport.idleUntil
import app.database.BannerRepository
import backend.BackendRule
import com.naver.clova.minute.network.model.environment.Banner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerViewModelTest {
    @get:Rule val backend = BackendRule()

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signIn()
    }

    @Test
    fun homeBannersAreLoadedFromTheServer() {
        val vm = BannerViewModel(BannerRepository(NetTestSupport.context))
        var banners: List<Banner>? = null
        var loading: Boolean? = null
        // observeForever needs no lifecycle owner, so both LiveData objects emit without an
        // activity, and the lambdas keep the latest value of each.
        vm.getBanners().observeForever { banners = it }
        vm.getLoading().observeForever { loading = it }

        vm.fetchBanners()
        // Only the banner list is waited for; loading is read afterwards, so it holds whatever
        // value was last set by then.
        idleUntil { banners != null }

        // the banner kept in the backend stand-in's banners.json, and the spinner stops
        assertEquals(listOf("welcome"), banners!!.map { it.id })
        assertEquals(false, loading)
    }
}
