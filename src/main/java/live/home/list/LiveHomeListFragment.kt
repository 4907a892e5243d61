/*
 * Shows a two-column grid of live cards with pull-to-refresh and paging, driven by
 * LiveHomeInfoListViewModel's LiveData. initViews builds the views and adapter, attaches the
 * observers and then requests a refresh. Until the first result arrives, eight flagged placeholder
 * cards fill the grid and block load-more. LOADING, SUCCESS and FAILED results set isLoading, stop
 * the matching refresh or load-more indicator, and on success either replace the card list or
 * append to it. Scroll state pauses and resumes the spectrum animation and posts FlagPair events,
 * while login and logout events from EventBus trigger a fresh reload.
 */
package live.home.list

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.data.livedata.Repository
import app.event.EventBusHelper
import app.image.loader.ImageLoaderDelegate
import app.live.home.adapter.GridSpacingDecoration
import app.live.home.adapter.LiveCardAdapter
import app.model.ServerConfig
import app.runtime.core.SpectrumAnimManager
import app.ui.fragment.BaseFragment
import app.ui.view.ViewUtils
import app.util.LinkRouter
import app.util.AppPrefs
import app.util.ToastThrottler
import app.view.ext.ViewUtilsKt
import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus
import com.alletec.redmarch.common.ui.widget.swipeviews.RefreshLoadRecyclerLayout
import com.alletec.redmarch.common.ui.widget.swipeviews.SwipeRecyclerView
import com.alletec.redmarch.home.R
import com.alletec.redmarch.home.livehome.models.bean.LiveCardItem
import com.alletec.redmarch.home.livehome.viewmodel.LiveHomeDialogViewModel
import com.alletec.redmarch.home.livehome.viewmodel.LiveHomeInfoListViewModel
import com.alletec.redmarch.home.search.SearchActivity
import com.dorvinia.lizhifm.lzlogan.Logz
import common.list.adapter.ListItem as DelegateAdapterPlaceholder
import app.client.feature.home.util.FlagPair
import live.event.LoginEvent
import live.event.LogoutEvent
import app.client.feature.home.live.data.model.DialogInfo
import app.client.feature.home.live.data.model.LiveMediaCard
import app.client.feature.home.live.data.model.RecommendLiveFlow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.dialog.adapter.DelegateAdapter

class LiveHomeListFragment : BaseFragment() {

    /**
     * Each getter runs a fresh findViewById on requireView(), so these are valid only while the
     * fragment has a view and throw before it exists or after it is gone.
     */
    private val home_live_tab_point_view: View get() = requireView().findViewById(R.id.home_live_tab_point_view)
    private val home_live_tab_search_entrance_iv: View get() = requireView().findViewById(R.id.home_live_tab_search_entrance_iv)
    private val home_live_tab_rank_entrance_iv: View get() = requireView().findViewById(R.id.home_live_tab_rank_entrance_iv)
    private val home_swipe_refresh_recycler_layout: RefreshLoadRecyclerLayout get() = requireView().findViewById(R.id.home_swipe_refresh_recycler_layout)

    /**
     * Taken from the refresh layout's inner list in setupViews; every later use goes through a
     * safe call, so a null list just skips that configuration.
     */
    private var recyclerView: SwipeRecyclerView? = null

    private var adapter: DelegateAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * Written only by updateRefreshState: true on LOADING, false on SUCCESS or FAILED. The refresh
     * layout reads it through the listener's isLoading().
     */
    private var isLoading = false
    /**
     * Updated by updateCards from each successful result and reported to the refresh layout
     * through isLastPage().
     */
    private var isLastPage = false
    private var isScrolling = false
    /**
     * The same list object is handed to DelegateAdapter and read by the span lookup and the
     * load-more check, so mutate it and then notify the adapter, as updateCards does.
     */
    private val mediaCards = mutableListOf<DelegateAdapterPlaceholder>()

    /**
     * Kept separately from the lifecycle: set in onResume, cleared in onPause and onStop, and
     * combined with userVisibleHint when logging visibility.
     */
    private var isResumed = false

    private var viewModel: LiveHomeInfoListViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.home_live_list_fragment
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can arrive before onResume, so it logs visible only if the fragment is also
        // resumed.
        logVisibility(isVisibleToUser && isResumed)
    }

    /**
     * viewModel is assigned inside setupViewModels, so the first refresh must come after it or the
     * safe call would silently skip it.
     */
    override fun initViews() {
        setupViews()
        setupViewModels()
        viewModel?.loadFlowList(LOAD_REFRESH)
    }

    private fun setupViews() {
        ViewUtilsKt.clipViewCornerByDp(home_live_tab_point_view, ViewUtilsKt.dp2px(2F).toFloat())

        home_live_tab_search_entrance_iv.setOnClickListener {
            context?.let { SearchActivity.start(it) }
        }
        home_live_tab_rank_entrance_iv.setOnClickListener {
            // The rank button does nothing when the server config has no charm rank URL or the
            // fragment has no context.
            val url = ServerConfig.getInstance().liveConfig?.charmRank
            if (url != null) {
                val context = context
                if (context != null) {
                    LinkRouter.route(context, url)
                }
            }
        }

        home_swipe_refresh_recycler_layout.apply {
            setCanRefresh(true)
            setCanLoadMore(true)
            setToggleLoadCount(5)
        }.getSwipeRecyclerView().let {
            recyclerView = it
            (it?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        }
        home_swipe_refresh_recycler_layout.setMinimumHeight(ViewUtils.getScreenHeight(activity))

        // The adapter wraps mediaCards directly; LiveMediaCard items render through
        // LiveCardAdapter, whose click callback passes position and card to the view model for
        // reporting.
        adapter = DelegateAdapter(mediaCards)
        val cardAdapter = LiveCardAdapter()
        cardAdapter.setListener { position, card ->
            viewModel?.reportDataClick(position, card)
        }
        adapter?.register(
            LiveMediaCard::class.java,
            cardAdapter
        )

        // The listener, grid and placeholders are set up before the adapter is attached, so the
        // first layout already uses the two-column lookup and shows the placeholders.
        setupRefreshListener()
        setupRecyclerView()
        addPlaceholders()
        home_swipe_refresh_recycler_layout.setAdapter(adapter)
    }

    private fun setupViewModels() {
        viewModel = ViewModelProvider(this).get(LiveHomeInfoListViewModel::class.java)
        // Tied to viewLifecycleOwner, so results arrive only while the view exists. LOADING and
        // FAILED carry the load type as an Int, and SUCCESS carries a RecommendLiveFlow whose
        // freshType picks replace or append. A SUCCESS without that type returns without touching
        // state.
        viewModel?.liveMediaCardLiveData?.observe(viewLifecycleOwner, Observer {
            when (it?.resultStatus) {
                RepStatus.LOADING -> {
                    Logz.tag("LiveHome").debug("observer 更新ui 开始loading")
                    if (it.resultData is Int) {
                        updateRefreshState(true, it.resultData as Int)
                    }
                }
                RepStatus.SUCCESS -> {
                    Logz.tag("LiveHome").info("observer liveMediaCardLiveData success")
                    val data = (it.resultData as? RecommendLiveFlow) ?: return@Observer
                    updateRefreshState(false, data.freshType)
                    updateCards(data.cardList, data.freshType, data.isLastPage)
                }
                RepStatus.FAILED -> {
                    Logz.tag("LiveHome").debug("observer liveMediaCardLiveData 失败 ${it.resultMessage}")
                    if (it.resultData is Int)
                        updateRefreshState(false, it.resultData as Int)
                }
                else -> {
                }
            }
        })
        // The dialog request is sent only while this pref is on. It is switched off once a dialog
        // with position 0 arrives, so later launches skip the request. A null DialogInfo is
        // ignored.
        if (AppPrefs.isPrefOn("live_first_load_home")) {
            val homeDialogViewModel = ViewModelProvider(this).get(LiveHomeDialogViewModel::class.java)
            homeDialogViewModel.sendMarDialog()
            homeDialogViewModel.mHomeDialogObservable.observe(viewLifecycleOwner, Observer<Repository<*>> {
                val info = it.resultData as DialogInfo?
                info?.let {
                    if (it.position == 0) {
                        AppPrefs.setPrefBoolean("live_first_load_home", false)
                    }
                    handleAction(it)
                }
            })
        }
    }

    private fun setupRefreshListener() {
        home_swipe_refresh_recycler_layout.setOnRefreshLoadListener(object : RefreshLoadRecyclerLayout.LoadMoreListener {
            override fun onLoadMore() {
                // If the last item is a flagged placeholder, no real page has loaded yet, so the
                // load-more request is dropped.
                if (mediaCards.isNotEmpty()) {
                    val lastMediaCard = mediaCards.last()
                    // placeholder cards are shown before the first load, no paging yet
                    if (lastMediaCard is LiveMediaCard && lastMediaCard.flagged) {
                        return
                    }
                }
                Logz.tag("LiveHome").verbose("onLoadMore，mIsLoading = %b", this@LiveHomeListFragment.isLoading)
                viewModel?.loadFlowList(LOAD_MORE)
            }

            override fun onRefreshStart(isForceRefresh: Boolean) {
                Logz.tag("LiveHome").verbose("onRefresh ,mIsLoading = %b", this@LiveHomeListFragment.isLoading)
                // A pull refresh always asks for LOAD_REFRESH, whatever isForceRefresh is.
                viewModel?.loadFlowList(LOAD_REFRESH)
            }

            override fun isLoading() = this@LiveHomeListFragment.isLoading

            override fun isLastPage() = this@LiveHomeListFragment.isLastPage

            override fun onRefreshComplete() {

            }
        })
    }

    private fun setupRecyclerView() {
        layoutManager = GridLayoutManager(activity, GRID_SPAN_COUNT)
        // A LiveMediaCard takes one of the two spans, and any other item, or a position past the
        // list, takes the full row. For example, [card, card, other, card] lays out as card|card,
        // then other, then card alone.
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (mediaCards.size > position && mediaCards[position] is LiveMediaCard) {
                    return 1
                }
                return 2
            }
        }
        layoutManager?.spanSizeLookup = spanSizeLookup
        recyclerView?.layoutManager = layoutManager
        // The decoration gets the same lookup, so spacing follows the same span sizes.
        recyclerView?.addItemDecoration(GridSpacingDecoration(spanSizeLookup))
        recyclerView?.setHasFixedSize(true)
        recyclerView?.setRecyclerListener(CardRecycleCleaner)
        recyclerView?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When the list goes idle, it posts FlagPair(true) and resumes the spectrum
                // animation. Dragging or settling posts FlagPair(false) and pauses it.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventBus.getDefault().post(FlagPair(true))
                    SpectrumAnimManager.getInstance().resumeAnim()
                } else {
                    EventBus.getDefault().post(FlagPair(false))
                    SpectrumAnimManager.getInstance().pauseAnim()
                }


            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun addPlaceholders() {
        // The range 0..7 adds eight cards. Each is a LiveMediaCard with one span, giving four rows
        // of two.
        for (i in 0..7) {
            val placeholder = LiveMediaCard()
            placeholder.flagged = true
            mediaCards.add(placeholder)
        }
    }

    private fun updateCards(list: List<DelegateAdapterPlaceholder>, freshType: Int, isLastPage: Boolean) {
        // isLastPage is updated on every success, even when the page brings no items.
        this.isLastPage = isLastPage
        // A refresh clears everything, placeholders included, and shows the new list even when it
        // is empty. A load-more page is appended at the old end: with 10 items and 6 new ones, the
        // insert runs at 10 with count 6. An empty load-more page changes nothing.
        if (freshType == LOAD_REFRESH) {
            mediaCards.clear()

            if (list.isNotEmpty()) {
                Logz.tag("LiveHome").verbose("onLiveCards mediaCards.size = %d,mIsLastPage = %b", list.size, this.isLastPage)
                mediaCards.addAll(list)
            }
            adapter?.notifyDataSetChanged()
            home_swipe_refresh_recycler_layout.stopRefreshState()
        } else if (list.isNotEmpty()) {
            Logz.tag("LiveHome").verbose("onLiveCards mediaCards.size = %d,mIsLastPage = %b", list.size, this.isLastPage)
            val position = mediaCards.size
            mediaCards.addAll(list)
            adapter?.notifyItemRangeInserted(position, list.size)
            home_swipe_refresh_recycler_layout.markNoMoreData()
        }
    }

    /**
     * On start this only sets isLoading. On finish it clears the flag and ends the indicator for
     * the load type. After a successful refresh, updateCards calls stopRefreshState a second time.
     */
    private fun updateRefreshState(isStartLoading: Boolean, loadType: Int) {
        isLoading = isStartLoading
        if (isStartLoading) {
            return
        }
        if (loadType == LOAD_REFRESH) {
            home_swipe_refresh_recycler_layout.stopRefreshState()
        } else {
            home_swipe_refresh_recycler_layout.markNoMoreData()
        }
    }

    private fun handleAction(dialogInfo: DialogInfo) {
        val type = dialogInfo.type
        // Type 1 shows msg as a long toast, type 2 routes to action, and any other type is
        // ignored.
        if (type == 1) {
            ToastThrottler.getInstance().showLongToast(context, dialogInfo.msg)
        } else if (type == 2) {
            context?.let { LinkRouter.route(it, dialogInfo.action) }
        }
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This subscription lasts from onCreate to onDestroy, which is longer than the view, so
        // the event handlers can run while no view exists.
        EventBusHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        layoutManager = null
        EventBusHelper.unregister(this)
    }


    /**
     * Login and logout both reload from the first page on the main thread. Nothing happens while
     * the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLogin(loginEvent: LoginEvent) {
        if (isDetached) return

        viewModel?.loadFlowList(LOAD_REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLogout(logoutEvent: LogoutEvent) {
        if (isDetached) return

        viewModel?.loadFlowList(LOAD_REFRESH)
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        // The spectrum animation is paused here and resumed in onResume, the same calls the scroll
        // listener makes.
        SpectrumAnimManager.getInstance().pauseAnim()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Unlike setUserVisibleHint and onStop, this also requires every ancestor fragment to be
        // visible.
        logVisibility(userVisibleHint && isResumed && isParentVisible())
        SpectrumAnimManager.getInstance().resumeAnim()
    }

    override fun onStop() {
        super.onStop()
        isResumed = false
        // isResumed was just cleared, so this always logs false.
        logVisibility(userVisibleHint && isResumed)
    }

    private fun isParentVisible(): Boolean {
        var parentFragment: Fragment? = parentFragment
        var result = true
        // Walks up the ancestors and stops at the first one whose userVisibleHint is false. With
        // no parent, the result is true.
        while (parentFragment != null && result) {
            result = parentFragment.userVisibleHint
            parentFragment = parentFragment.parentFragment
        }
        return result
    }

    private fun logVisibility(visible: Boolean) {
        Logz.tag("LiveHome").verbose("visibleToUser %b, this = %s", visible, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The span lookup returns only 1 or 2, so it relies on this count. LOAD_REFRESH and
         * LOAD_MORE serve both as the request argument and as the load type carried back in
         * results.
         */
        const val GRID_SPAN_COUNT = 2
        const val LOAD_REFRESH = 1
        const val LOAD_MORE = 2

        fun newInstance() = LiveHomeListFragment()
    }

    /**
     * A single stateless instance serves the whole list. For LiveCardItem views it clears the
     * cover image load and the tag stored under the cover view's id. Other holders are left
     * untouched.
     */
    object CardRecycleCleaner : RecyclerView.RecyclerListener {
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            (holder.itemView as? LiveCardItem)?.coverImage?.let {
                ImageLoaderDelegate.getInstance().clearView(it)
                it.setTag(R.id.home_live_card_item_cover_iv, null)
            }
        }
    }
}
