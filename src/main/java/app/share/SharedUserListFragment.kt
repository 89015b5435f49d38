/*
 * Lists the accounts a note is shared with in a RecyclerView, loading them in pages of 20 through
 * ShareViewModel. onCreateView wires up the list, subscribes to the view model and requests the
 * first page. Later pages are requested when the list is scrolled to its bottom and comes to rest.
 * Each page from userList is appended to one adapter that lives as long as the fragment, and a
 * full page is taken to mean that more may follow. The error state shows a toast and hides the
 * loading overlay.
 */
package app.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.setVisible

import app.binding.FullScreenLoadingBinding
import app.binding.ShareAccountBinding
import app.ui.widget.ClovaToast
import note.ShareViewModel
import com.naver.clova.minute.network.model.share.SharedUser
import sharenote.SharedUserAdapter

class SharedUserListFragment : Fragment()
{
    private var binding: ShareAccountBinding? = null
    private var loadingBinding: FullScreenLoadingBinding? = null
    private var toast: Toast? = null
    private val logTag: String = SharedUserListFragment::class.java.simpleName.plus("_")
    /**
     * Created with the fragment rather than the view, so loaded users survive the view being
     * destroyed and rebuilt.
     */
    private val adapter = SharedUserAdapter()
    /**
     * Identity of the last page handled, used to tell a redelivered page from a new one.
     */
    private var lastUsers: List<SharedUser>? = null
    /**
     * Sent with every page request, alongside the adapter's item count.
     */
    var nextCursor = ""
    private val pageSize = 20
    private var viewModel: ShareViewModel? = null

    private fun observeViewModel() { //viewmodel과 연동
        // Scoped to this fragment, so the view model and its last values outlive view recreation,
        // while the observers are tied to the view's lifecycle and removed with it.
        val viewModel = ViewModelProvider(this).get(ShareViewModel::class.java)
        // A null list is treated as an empty one.
        viewModel.userList.observe(viewLifecycleOwner, Observer{users -> onSharedUsersChanged(users ?: emptyList())})
        viewModel.state.observe(viewLifecycleOwner, Observer { state -> onLoadError(state)})
        this.viewModel = viewModel
    }

    private fun onSharedUsersChanged(users : List<SharedUser>) {
        // editMode doubles as the more-pages flag: a page of exactly 20 users means another may
        // exist, so 20 allows the next request while 7 or 0 ends paging.
        adapter.editMode = users.size == pageSize
        // A page delivered again to a new view's observer is already in the adapter.
        if (users.isNotEmpty() && users !== lastUsers) {
            adapter.addUsers(users)
        }
        lastUsers = users
        // Visibility follows the adapter's total, not this page, so an empty later page keeps
        // earlier users on screen.
        binding?.sharedUserListLayout?.let { setVisible(it , adapter.itemCount > 0) }
        binding?.sharedUserEmptyLayout?.let { setVisible(it, adapter.itemCount <= 0)}
        loadingBinding?.loadingLayout?.let{ setVisible(it, false)}
    }

    private fun onLoadError(state: ShareViewModel.ShareState) {
        // Other states are ignored here.
        if (state == ShareViewModel.ShareState.SharedUserListError) {
            toast?.cancel()
            toast =
                context?.let {
                    ClovaToast(it)
                        .setMessageRes(R.string.common_etc_error_toastpopup)
                        .setDuration(3000)
                        .show()
                }
            loadingBinding?.loadingLayout?.let { setVisible(it, false) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ShareAccountBinding.inflate(inflater, container, false) //xml링크
        // The loading views are bound from the same root, so they must be part of the share
        // account layout.
        loadingBinding = binding?.let { FullScreenLoadingBinding.bind(it.root) } //로딩화면 링크

        binding?.sharedUserRecyclerview?.apply { //recyclerview를 어댑터랑 연동
            adapter = this@SharedUserListFragment.adapter
            layoutManager = LinearLayoutManager(context)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // canScrollVertically(1) returning false means the bottom is reached, and
                    // requiring the idle state makes one request per fling instead of one per
                    // scroll frame.
                    if(!recyclerView.canScrollVertically(1) && newState ==  RecyclerView.SCROLL_STATE_IDLE) {
                        if(this@SharedUserListFragment.adapter.editMode){
                            AppLogger.instance.debug(logTag, "Call the more list")
                            loadingBinding?.loadingLayout?.let { setVisible(it, true) }
                            // The adapter's item count acts as the offset, so after two full pages
                            // it is 40.
                            viewModel?.loadSharedUserList(nextCursor, this@SharedUserListFragment.adapter.itemCount, pageSize) //마지막 페이지까지 스크롤시에 추가 리스트 로딩
                        }
                        else {
                            AppLogger.instance.debug(logTag, "End list")
                        }
                    }
                }
            })
        }
        // Must run before the first load, because viewModel stays null until observeViewModel sets
        // it.
        observeViewModel()
        loadingBinding?.loadingLayout?.let{setVisible(it,true)}
        viewModel?.loadSharedUserList(nextCursor,adapter.itemCount, pageSize)
        return binding?.root
    }

}
