/*
 * Builds a live-room gift panel: a row of group tabs above one ViewPager whose pages hold up to
 * eight items each, with every group's pages laid end to end, plus a coin balance, a quantity
 * picker and a send button. Data enters through combineGiftData and combineParcelData, which keep
 * a self-built parcel group at index 0 and pass the list to setGiftData. setGiftData rebuilds the
 * groupId-to-page map, picks the default tab and page, then binds the pager and the tabs in that
 * order. Selecting a tab moves the pager, and an idle pager reselects the tab that owns the
 * current page; both listeners share currentTab, lastPosition, currentPosition and the
 * default-switch flag. Item clicks arrive as EventBus events and update the single selected gift
 * or parcel, and send checks count and coins before reporting through OnClickListener.
 */
package com.alletec.redmarch.gift.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.sdk.ClickTracker
import com.google.android.material.tabs.TabLayout
import sdk.platform.AppContext
import app.session.store.LoginManager as LzSession
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.runtime.core.SessionManager
import app.action.LayoutWidget
import live.gift.data.GiftCount
import com.alletec.redmarch.common.models.bean.gift.LiveParcelProduct
import com.alletec.redmarch.common.ui.activity.BaseActivity
import app.dialog.ActivityDialog
import app.dialog.DialogHelper
import app.ui.fragment.BaseFragment
import com.alletec.redmarch.common.ui.widget.IconFontTextView
import com.alletec.redmarch.common.ui.widget.springindicator.LZSpringIndicator
import app.util.AppPrefs
import app.util.ToastThrottler
import app.util.ToastUtils
import com.alletec.redmarch.gift.R
import com.alletec.redmarch.gift.models.beans.LiveGiftGroup
import com.alletec.redmarch.gift.models.beans.LiveGiftProduct
import gift.live.event.LiveGiftBooleanEvent
import gift.live.event.LiveGiftEventBase
import gift.live.event.LiveGiftProductClickEvent
import gift.live.event.LiveParcelProductClickEvent
import app.gift.panel.GiftPanelPagerAdapter
import com.alletec.redmarch.gift.view.item.LzGiftItemView
import com.alletec.redmarch.gift.view.item.LzParcelItemView
import com.alletec.redmarch.gift.viewmodel.GiftPanelViewModel
import app.navigation.api.ServiceLocator
import com.dorvinia.lizhifm.lzlogan.Logz
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers itself with EventBus from init and again on attach, and unregisters on detach, so the
 * item-click subscribers below run only while registered.
 */
class LivePropPopView : ConstraintLayout, LayoutWidget {

    /**
     * Items per pager page; caculation, caculateDefault and getDefaultTabAndPosition all divide by
     * it, and the adapter gets it as its column count.
     */
    val LIVEGIFT_RV_MAX_SIZE = 8
    val LIVEGIFTPRODUCT_BOX = 4
    private var mListener: OnClickListener? = null
    private var mIsPackageUsedForAnchorOrYourself = false
    /**
     * Index of the tab treated as current; set by onTabSelected, getDefaultTabAndPosition and
     * preLoadWork, and read by bindTab to choose which tab is added selected.
     */
    private var currentTab = 0
    private var lastTab = 0
    /**
     * Previous and current pager page, updated together in onPageSelected; their order tells
     * whether the user swiped forward or back.
     */
    private var lastPosition = 0
    private var currentPosition = 0
    /**
     * Set by a tab's own click view before it selects the tab and cleared when the pager goes
     * idle, so updateViewPagerPosition jumps to a clicked group's first page.
     */
    @Volatile
    private var isUserClickTab = false
    /**
     * Position of the tab whose delayed default selection last ran, or -1 after resetValues; while
     * it is -1 the idle-pager tab sync does nothing.
     */
    private var defaultTab = -1
    /**
     * Running page count while caculationTotalPagerSize walks the groups; it ends as the adapter's
     * page count.
     */
    private var globalPageSize = 0
    /**
     * Pager page to show by default; together with mNeedSwitchDefaltTab it overrides the
     * direction-based jump in updateViewPagerPosition.
     */
    private var defaultPosition = 0
    /**
     * Maps each groupId to the global page indices it occupies, e.g. an empty parcel group to [0]
     * and a following group of 17 gifts to [1, 2, 3].
     */
    private var groupPositionMap: MutableMap<Long, List<Int>> = HashMap()
    /**
     * The gift and the parcel currently marked selected; each loses its highlight when another
     * item of the same kind is clicked.
     */
    private var mSelectedGiftProduct: LiveGiftProduct? = null
    private var mSelectedParcelProduct: LiveParcelProduct? = null
    /**
     * The group list last passed to setGiftData, with the parcel group at index 0;
     * combineParcelData swaps that first entry.
     */
    private var giftGroupListForAppend: MutableList<LiveGiftGroup>? = null
    private var mProcessId: Long = 0
    /**
     * Group id of the selected tab; sendClick uses it to choose between sendParcel and sendGift.
     */
    private var mSelectGroupId: Long = 0
    /**
     * Set when a default tab and page have been chosen; updateViewPagerPosition consumes it once
     * and then uses defaultPosition.
     */
    private var mNeedSwitchDefaltTab = false
    /**
     * Product id, or parcel item id, to select; updated on every item click and matched when a
     * tab's default item is picked.
     */
    private var mSelectProductId: Long = 0
    /**
     * The parcel group built by generateParcelTab, kept so combineGiftData can put it back in
     * front after new gift data arrives.
     */
    private var mParcelGroup: LiveGiftGroup? = null
    /**
     * Created on the first changeTabLayoutListener call and reused for later adds and removals.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var globalTabSize = 0
    private var mViewModel: GiftPanelViewModel? = null
    /**
     * True after preLoadWork gets a tab index; it makes resetValues keep currentTab and
     * defaultPosition and makes getDefaultTabAndPosition skip its search.
     */
    private var mIsDefaultLocation = false

    /**
     * Shared by the pager, page lookups and tab position lookups; created on first use.
     */
    private val mGiftAdapter by lazy {
        GiftPanelPagerAdapter(context)
    }

    /**
     * Quantity popup, bound to a view model in setViewModel and shown from the multiple button.
     */
    private val mMultiCountPopup by lazy {
        LiveMultipleGiftPopup(context)
    }

    /**
     * Handles swipes: selects the first or last item of the new page and, once the pager settles,
     * selects the tab that owns the page.
     */
    private val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Stored before the early return so the direction checks here and in
            // updateViewPagerPosition see every page change.
            lastPosition = currentPosition
            currentPosition = position
            // While the first tab is current, a page change selects no item.
            if (currentTab <= 0) {
                return
            }
            val groupList: List<LiveGiftGroup> = mGiftAdapter.groups
            var currentGroupId: Long = 0
            // Finds which group owns the page; if none matches, currentGroupId stays 0 and the
            // page is read as gift items.
            for (map in groupPositionMap.entries) {
                val pair = map.component2()
                if (pair.contains(position)) {
                    currentGroupId = map.key
                    break
                }
            }
            // The swiped-to page becomes the default, so setViewPagerDefault returns to it later.
            defaultPosition = currentPosition
            // Swiping back selects the last item on the page and swiping forward the first, e.g.
            // moving from page 4 to page 3 selects the last item of page 3.
            if (lastPosition > currentPosition) {
                if (currentGroupId != PARCEL_GROUP_ID) {
                    val liveGiftProducts: List<LiveGiftProduct> =
                        mGiftAdapter.getPageGifts(position) ?: return
                    val liveGiftProduct: LiveGiftProduct? = liveGiftProducts[liveGiftProducts.size - 1]
                    onGiftClick(liveGiftProduct!!)
                } else {
                    val liveParcelProducts: List<LiveParcelProduct> =
                        mGiftAdapter.getPageParcels(position) ?: return
                    val liveParcelProduct: LiveParcelProduct? = liveParcelProducts[liveParcelProducts.size - 1]
                    onParcelClick(liveParcelProduct!!)
                }
            } else {
                if (currentGroupId != PARCEL_GROUP_ID) {
                    val liveGiftProducts: List<LiveGiftProduct> =
                        mGiftAdapter.getPageGifts(position) ?: return
                    val liveGiftProduct: LiveGiftProduct? = liveGiftProducts[0]
                    onGiftClick(liveGiftProduct!!)
                } else {
                    val liveParcelProducts: List<LiveParcelProduct> =
                        mGiftAdapter.getPageParcels(position) ?: return
                    val liveParcelProduct: LiveParcelProduct? = liveParcelProducts[0]
                    onParcelClick(liveParcelProduct!!)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Runs only once a delayed default selection has set defaultTab; selecting the already
            // selected tab reaches only the empty onTabReselected, so only a change of group has
            // an effect.
            if (state == ViewPager.SCROLL_STATE_IDLE && defaultTab != -1) {
                for (position in 0 until findViewById<TabLayout>(R.id.group_tab_layout).tabCount) {
                    val tab = findViewById<TabLayout>(R.id.group_tab_layout).getTabAt(position) ?: continue
                    if (tab.tag == null) {
                        continue
                    }
                    val pos = mGiftAdapter.groups.indexOf(tab.tag as LiveGiftGroup)
                    // A tab whose group has no page list ends the search.
                    val position = groupPositionMap[mGiftAdapter.groups[pos].groupId] ?: break
                    if (position.contains(currentPosition)) {
                        tab.select()
                        break
                    }
                }
            }
            // Clearing here limits the user-click flag to the tab change it started.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                isUserClickTab = false
            }
        }
    }

    /**
     * All three constructors inflate and wire the view through init.
     */
    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    /**
     * Builds the parcel group; with isEmpty it holds no parcels, and its red flag copies the first
     * product's flag, false for an empty or null list. Returns null only when there is no context.
     */
    private fun generateParcelTab(isEmpty: Boolean, productList: List<LiveParcelProduct>? = null): LiveGiftGroup? {
        context?.run {
            return LiveGiftGroup().apply {
                setGroupId(PARCEL_GROUP_ID).setTitle(resources.getString(R.string.gift_live_parcel_tab_title))
                    .setParcels(if (isEmpty) null else productList)
                red = !productList.isNullOrEmpty() && productList[0].red
            }
        }
        return null
    }

    /**
     * Chooses currentTab and defaultPosition for new data by searching the groups for
     * mSelectGroupId and mSelectProductId and clicking the match; totalPager counts the pages of
     * the groups before the current one, as caculationTotalPagerSize laid them out.
     */
    private fun getDefaultTabAndPosition(giftGroupList: List<LiveGiftGroup>?) {
        var isChoosed = false
        var totalPager = 0
        // 已指定默认tab时只需要切换过去
        if (mIsDefaultLocation) {
            mNeedSwitchDefaltTab = true
            return
        }
        if (giftGroupList == null) return
        for (i in giftGroupList.indices) {
            val groupProduct = giftGroupList[i] ?: continue
            // A group with gifts is searched by productId; its pages are then added to totalPager
            // with the same rounding as caculation.
            if (!groupProduct.gifts.isNullOrEmpty()) {
                val liveGiftProducts: List<LiveGiftProduct> = groupProduct.gifts
                for (j in liveGiftProducts.indices) {
                    val tempProduct = groupProduct.gifts.get(j)
                    if (mSelectGroupId == groupProduct.groupId && mSelectProductId == tempProduct.productId) {
                        val index = groupProduct.gifts.get(j)
                        onGiftClick(index)
                        caculateDefault(totalPager, i, j)
                        isChoosed = true
                        break
                    }
                }
                totalPager += Math.ceil((groupProduct.gifts.size * 1.0) / LIVEGIFT_RV_MAX_SIZE).toInt()
            } else if (groupProduct.parcels.isNullOrEmpty()) {
                // 会有empty、null两种状态
                if (groupProduct.groupId == PARCEL_GROUP_ID) {
                    // An empty group counts only when it is the parcel group, which
                    // caculationTotalPagerSize gives one blank page; choosing it needs no item
                    // click.
                    if (mSelectGroupId == groupProduct.groupId) {
                        isChoosed = true
                        // 默认选中一个记录在此处
                        currentTab = 0
                        defaultPosition = 0
                    }
                    totalPager++
                }
            } else {
                // 主要处理有现在的跳转礼物
                for (j in groupProduct.parcels.indices) {
                    // Parcels are matched by itemId instead of productId.
                    val tempProduct = groupProduct.parcels.get(j)
                    if (mSelectGroupId == groupProduct.groupId && mSelectProductId == tempProduct.itemId) {
                        val index = groupProduct.parcels.get(j)
                        onParcelClick(index)
                        caculateDefault(totalPager, i, j)
                        isChoosed = true
                        break
                    }
                }
                // 背包中找不到选中的物品时，默认选中第一个
                if (!isChoosed && mSelectGroupId == PARCEL_GROUP_ID && mSelectProductId > 0) {
                    // Only reached when the parcel group itself was requested with a positive
                    // product id that is no longer in it.
                    val index = groupProduct.parcels.get(0)
                    onParcelClick(index)
                    caculateDefault(totalPager, i, 0)
                    isChoosed = true
                } else {
                    // Also runs after a match, but the outer loop then breaks, so the added pages
                    // are not used.
                    totalPager += Math.ceil((groupProduct.parcels.size * 1.0) / LIVEGIFT_RV_MAX_SIZE).toInt()
                }
            }
            // The first match wins; later groups are not searched.
            if (isChoosed) {
                break
            }
        }

        // 没有选中且第一个tab是背包时，选中第二个tab
        if (!isChoosed && !giftGroupList.isNullOrEmpty() && giftGroupList[0].groupId == PARCEL_GROUP_ID && giftGroupList.size > 1) {
            // Falls back to the first page of the second group, read from the adapter, which
            // setGiftData has already given the group positions.
            val secondGroup = giftGroupList[1]
            val liveGiftGroup: LiveGiftGroup = secondGroup
            //传入groupId获取页面范围
            val pair: MutableList<Int> = mGiftAdapter.getPositionsByGroupId(liveGiftGroup.groupId) ?: return
            // An empty page list leaves the defaults set by resetValues.
            if (pair.isEmpty()) return
            var position = 0
            currentTab = 1
            position = pair[0]
            defaultPosition = position
            mNeedSwitchDefaltTab = true
        }
    }

    /**
     * Builds the preference key that remembers a group's red dot was seen: the prefix, then
     * groupId and an underscore, then the user id when logged in; e.g. group 12 and user 34 give
     * BOX_GIFT_RED_TIP_12_34. A null group or a logged-out session leaves those parts out.
     */
    private fun getRedPointKey(liveGiftGroup: LiveGiftGroup?): String {
        val key = StringBuilder()
        key.append("BOX_GIFT_RED_TIP_")
        if (liveGiftGroup != null) {
            key.append("${liveGiftGroup.groupId}_")
        }
        val userSession = LzSession.getSession()
        if (userSession.isLoggedIn) {
            key.append(userSession.userId)
        }
        return key.toString()
    }

    /**
     * Wires the recharge and send buttons, the coin text, the page listener and the tab listener;
     * init calls it once after inflation.
     */
    private fun initView() {
        findViewById<LinearLayout>(R.id.recharge_layout).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                ClickTracker.trackClickStart(view, this)
                mListener?.onRechargeClick()
                ClickTracker.trackClickEnd()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        findViewById<TextView>(R.id.item_send_btn).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                ClickTracker.trackClickStart(view, this)
                sendClick()
                ClickTracker.trackClickEnd()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        // Starts with quantity picking off until an item that supports it is selected.
        updateCoin()
        setMultiLayoutOnOff(false)
        findViewById<ViewPager>(R.id.gift_view_pager).addOnPageChangeListener(onPageChangeListener)
        // Reacts to tab changes by restyling the send area, clearing the tab's red dot, moving the
        // pager into the group and picking a default item.
        findViewById<TabLayout>(R.id.group_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            @SensorsDataInstrumented
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A tab without a group tag is an error; the throw comes after the tracking call
                // so the event is still recorded.
                if (tab == null || tab.tag == null) {
                    val exception = TypeCastException("null cannot be cast to non-null type com.alletec.redmarch.gift.models.beans.LiveGiftGroup")
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
                    throw exception
                }
                val groupProduct = tab.tag as LiveGiftGroup
                // The parcel tab hides recharge and allows sending only when it has parcels; every
                // other tab shows recharge and enables send.
                if (groupProduct.groupId == PARCEL_GROUP_ID) {
                    findViewById<LinearLayout>(R.id.recharge_layout).visibility = View.GONE
                    // 设置button可用状态
                    findViewById<TextView>(R.id.item_send_btn).isEnabled = (!groupProduct.parcels.isNullOrEmpty())
                    setSendBtnText(true)
                } else {
                    findViewById<LinearLayout>(R.id.recharge_layout).visibility = View.VISIBLE
                    // 设置button可用状态
                    findViewById<TextView>(R.id.item_send_btn).isEnabled = true
                    setSendBtnText(false)
                }
                // Decides whether the send button later sends a gift or a parcel.
                mSelectGroupId = groupProduct.groupId
                currentTab = tab.position
                val tabItemView = tab.customView
                if (tabItemView != null) {
                    doWithRedPoint(tab, tabItemView, false)
                }
                setTabTextColor(tab, R.color.color_ff75ae)
                // Null when the adapter knows no pages for the group; then the pager, indicator
                // and item selection stay as they are.
                val pair = mGiftAdapter.getPositionsByGroupId(groupProduct.groupId)
                if (pair != null) {
                    val position = updateViewPagerPosition(pair)
                    bindIndicator(pair, tab)
                    selectDefaultProduct(tab, groupProduct, position)
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            // Picks the page to jump to and returns it, or -1 to stay. A pending default wins and
            // is consumed; a tab click or forward swipe goes to the group's first page, a backward
            // swipe to its last, e.g. pages [1, 2, 3] give 3 when coming back from page 4. Equal
            // positions mean no move.
            fun updateViewPagerPosition(positionList: List<Int>): Int {
                if (positionList.isEmpty()) {
                    return -1
                }
                val targetIndex = when {
                    mNeedSwitchDefaltTab -> {
                        mNeedSwitchDefaltTab = false
                        defaultPosition
                    }
                    isUserClickTab -> positionList[0]
                    lastPosition < currentPosition -> positionList[0]
                    lastPosition > currentPosition -> positionList[positionList.size - 1]
                    else -> -1
                }
                if (targetIndex != -1) {
                    findViewById<ViewPager>(R.id.gift_view_pager).setCurrentItem(targetIndex)
                }
                return targetIndex
            }

            // Unselected tabs dim their title; onTabSelected highlights the new one.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                setTabTextColor(tab, R.color.white_30)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            // Colors the title inside the tab's custom view; a tab without one is left unchanged.
            fun setTabTextColor(tab: TabLayout.Tab?, @ColorRes colorRes: Int) {
                tab?.customView?.run {
                    findViewById<TextView>(R.id.tv_groupName).setTextColor(ContextCompat.getColor(context, colorRes))
                }
            }

            // Points the shared page indicator at the tab's hidden BridgeViewPager, sized to the
            // group's page count, and hides the indicator for a one-page group.
            fun bindIndicator(positionList: List<Int>, tab: TabLayout.Tab) {
                if (positionList.isEmpty()) {
                    return
                }
                val viewPager = tab.customView?.getTag(R.id.live_tab_viewPager) as BridgeViewPager
                viewPager?.run {
                    val adapter = adapter as BridgeViewPager.SimplePagerAdapter?
                    adapter?.run {
                        count = positionList.size
                        this@LivePropPopView.findViewById<LZSpringIndicator>(R.id.indicator).setViewPager(viewPager)
                        this@LivePropPopView.findViewById<LZSpringIndicator>(R.id.indicator).visibility = if (adapter.count > 1) View.VISIBLE else View.INVISIBLE
                    }
                }
            }

            // Picks an item for the newly selected tab 50 ms later. If the same tab was the last
            // one handled, nothing happens; otherwise the given page, or the current page when -1,
            // is searched for mSelectProductId, and failing that the group's first gift, or else
            // its first parcel, is selected.
            fun selectDefaultProduct(tab: TabLayout.Tab, groupProduct: LiveGiftGroup, position: Int) {
                tab.customView?.postDelayed({
                    // lastTab keeps the previous value so a repeat selection of the same tab can
                    // be detected.
                    lastTab = defaultTab
                    defaultTab = tab.position
                    if (lastTab == defaultTab) {
                        return@postDelayed
                    }
                    var selectTarget = false
                    val pos = if (position != -1) position else currentPosition
                    // Parcel pages match by itemId, gift pages by productId.
                    if (groupProduct.groupId == PARCEL_GROUP_ID) {
                        mGiftAdapter.getPageParcels(pos)?.run {
                            val product = find { p -> mSelectProductId == p.itemId }
                            if (product != null && product.itemId == mSelectProductId) {
                                onParcelClick(product)
                                selectTarget = true
                                Logz.tag("giftPanel-").info("select default position: $position, productId = $mSelectProductId")
                            }
                        }
                    } else {
                        mGiftAdapter.getPageGifts(pos)?.run {
                            val product = find { p -> mSelectProductId == p.productId }
                            if (product != null && product.productId == mSelectProductId) {
                                onGiftClick(product)
                                selectTarget = true
                                Logz.tag("giftPanel-").info("select default position: $position, productId = $mSelectProductId")
                            }
                        }
                    }
                    if (!selectTarget) {
                        Logz.tag("giftPanel-").info("default product not found select default position 0")
                        if (!groupProduct.gifts.isNullOrEmpty()) {
                            onGiftClick(groupProduct.gifts[0])
                        } else if (!groupProduct.parcels.isNullOrEmpty()) {
                            onParcelClick(groupProduct.parcels[0])
                        }
                    }
                }, 50)
            }
        })
    }

    /**
     * Checks the chosen quantity and the coin balance before a gift is sent; the cost is quantity
     * times price times receivers, e.g. 10 x 5 coins x 2 receivers costs 100, so a balance of 80
     * opens the recharge dialog and returns false.
     */
    private fun isGiftCountValid(price: Int, users: Int): Boolean {
        // A GiftCount in the quantity view's tag wins; without one the typed text is parsed,
        // defaulting to 1.
        val giftCount = findViewById<TextView>(R.id.txtMultipleNum).tag as GiftCount?
        var count = giftCount?.count ?: parseGiftCount(findViewById<TextView>(R.id.txtMultipleNum))
        if (count < 0) {
            ToastThrottler.getInstance().showToastResId(AppContext.getAppContext(), R.string.gift_count_wrong)
            return false
        }

        // 数量为0时只能选择一个接收者
        if (count == 0 && findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).selectedUserIds.size != 1) {
            ToastUtils.showLongToast(AppContext.getAppContext(), context.resources.getString(R.string.gift_all_in_is_only_for_one))
            return false
        }
        val coinCount = LzSession.getSession().coinCount
        val totalCost = count * price * users
        // A zero count costs nothing, so it passes with any positive balance; a zero or negative
        // balance always fails.
        if (coinCount <= 0 || (totalCost > 0 && coinCount - totalCost < 0)) { // 余额不足
            // Confirming posts LiveGiftEventBase and calls the context initializer; cancelling
            // does nothing.
            val dialog = DialogHelper.createRunnableDialog(context, "", context.resources.getString(R.string.common_pay_recharge), context.resources.getString(R.string.cancel), Runnable { }, context.resources.getString(R.string.common_go_to_pay), Runnable {
                EventBus.getDefault().post(LiveGiftEventBase())
                ServiceLocator.contextInitializer.initialize(context)
            })
            // Needs the view's context to be a BaseActivity; any other context fails this cast.
            val toRecharge = ActivityDialog(context as BaseActivity, dialog)
            toRecharge.show()
            return false
        }
        return true
    }

    /**
     * Same quantity and receiver checks as for gifts, without any coin check.
     */
    private fun isParcelCountValid(): Boolean {
        val giftCount = findViewById<TextView>(R.id.txtMultipleNum).tag as GiftCount?
        var count = giftCount?.count ?: parseGiftCount(findViewById<TextView>(R.id.txtMultipleNum))
        if (count < 0) {
            ToastThrottler.getInstance().showToastResId(AppContext.getAppContext(), R.string.gift_count_wrong)
            return false
        }

        // 数量为0时只能选择一个接收者
        return if (count == 0 && findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).selectedUserIds.size != 1) {
            ToastUtils.showLongToast(AppContext.getAppContext(), context.resources.getString(R.string.gift_all_in_is_only_for_one))
            false
        } else {
            true
        }
    }

    /**
     * Scrolls the receiver list to the given user; the default 0 is passed on unchanged.
     */
    fun loadUserList(userId: Long = 0) {
        findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).scrollToUser(userId)
    }

    /**
     * Makes giftProduct the single highlighted gift: resets the quantity, unhighlights the
     * previous gift when its id differs, highlights the new one through its item view if it has
     * one, and shows the quantity picker only for gifts that allow multiples.
     */
    private fun onGiftClick(giftProduct: LiveGiftProduct) {
        resetMultiCount()
        // Clicking the same productId again keeps the existing highlight and only refreshes the
        // state below.
        if (mSelectedGiftProduct != null && mSelectedGiftProduct!!.productId != giftProduct.productId) {
            val tempGiftItemView = mSelectedGiftProduct!!.itemView
            if (tempGiftItemView != null) {
                mSelectedGiftProduct!!.isSelected = false
                (tempGiftItemView as LzGiftItemView).setSelectEffect(mSelectedGiftProduct!!)
            }
        }
        mSelectedGiftProduct = giftProduct
        mSelectedGiftProduct!!.isSelected = true
        val giftItemView = mSelectedGiftProduct!!.itemView
        if (giftItemView != null) {
            (giftItemView as LzGiftItemView).setSelectEffect(mSelectedGiftProduct!!)
        }
        // Stored so later data reloads and tab switches can find this item again.
        mSelectProductId = mSelectedGiftProduct!!.productId
        setMultiLayoutOnOff(mSelectedGiftProduct!!.isMultiple)
        renderPanelAfterSelected(giftProduct)
    }

    /**
     * Parcel counterpart of onGiftClick, keyed by itemId and using isSupportMulti.
     */
    private fun onParcelClick(parcelProduct: LiveParcelProduct) {
        resetMultiCount()
        if (mSelectedParcelProduct != null && mSelectedParcelProduct!!.itemId != parcelProduct.itemId) {
            val tempGiftItemView = mSelectedParcelProduct!!.itemView
            if (tempGiftItemView != null) {
                mSelectedParcelProduct!!.isSelected = false
                (tempGiftItemView as LzParcelItemView).setSelectEffect(mSelectedParcelProduct!!)
            }
        }
        mSelectedParcelProduct = parcelProduct
        mSelectedParcelProduct!!.isSelected = true

        mSelectProductId = mSelectedParcelProduct!!.itemId

        val giftItemView = mSelectedParcelProduct!!.itemView
        if (giftItemView != null) {
            (giftItemView as LzParcelItemView).setSelectEffect(mSelectedParcelProduct!!)
        }
        setMultiLayoutOnOff(mSelectedParcelProduct!!.isSupportMulti)
        renderPanelAfterSelected(parcelProduct)
    }

    /**
     * Reads a quantity from text after trimming spaces and control characters; empty text or text
     * that is not an integer yields 1, e.g. " 12 " gives 12 and "abc" gives 1.
     */
    private fun parseGiftCount(textView: TextView): Int {
        val value = textView.text.toString()
        var count = 1
        try {
            val trimmed = value.trim { it <= ' ' }
            if (trimmed.isNotEmpty()) {
                count = trimmed.toInt()
            }
        } catch (e: Exception) {
            Logz.info(e)
        }
        return count
    }

    /**
     * Shows who a parcel can go to from the low three bits of targetType: 0 or 1, and 2, hide the
     * receiver list with a note; 4 or 6 show it; other values hide both. E.g. targetType 14 masks
     * to 6 and shows the list. A disabled parcel shows the not-available note and returns before
     * recharge is hidden.
     */
    private fun renderPanelAfterSelected(parcel: LiveParcelProduct?) {
        mIsPackageUsedForAnchorOrYourself = false
        if (parcel == null) return
        if (!parcel.enable) {
            findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).visibility = View.GONE
            findViewById<TextView>(R.id.parcel_description).run {
                setText(R.string.gift_handle_popu_package_not_available)
                visibility = View.VISIBLE
            }
            return
        } else {
            val targetType = parcel.targetType and 7
            if (targetType == 1 || targetType == 0) {
                mIsPackageUsedForAnchorOrYourself = true
                findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).visibility = View.GONE
                findViewById<TextView>(R.id.parcel_description).run {
                    setText(R.string.gift_handle_popu_only_used_for_yourself)
                    visibility = View.VISIBLE
                }
            } else if (targetType == 2) { // 仅主播可用
                mIsPackageUsedForAnchorOrYourself = true
                findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).visibility = View.GONE
                findViewById<TextView>(R.id.parcel_description).run {
                    setText(R.string.gift_handle_popu_only_anchor_use)
                    visibility = View.VISIBLE
                }
            } else if (targetType == 4 || targetType == 6) {
                findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.parcel_description).visibility = View.GONE
            } else {
                findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).visibility = View.GONE
                findViewById<TextView>(R.id.parcel_description).visibility = View.GONE
            }
        }
        findViewById<LinearLayout>(R.id.recharge_layout).visibility = View.GONE
    }

    /**
     * For any gift the receiver list and recharge are shown and the parcel note hidden; the
     * product itself is not read.
     */
    private fun renderPanelAfterSelected(giftProduct: LiveGiftProduct) {
        findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.parcel_description).visibility = View.GONE
        findViewById<LinearLayout>(R.id.recharge_layout).visibility = View.VISIBLE
    }

    /**
     * Puts the quantity back to 1 and drops any GiftCount tag, so the next send parses the text as
     * 1.
     */
    private fun resetMultiCount() {
        if (findViewById<TextView>(R.id.txtMultipleNum) != null) {
            findViewById<TextView>(R.id.txtMultipleNum).text = "1"
            findViewById<TextView>(R.id.txtMultipleNum).tag = null
        }
    }

    /**
     * Clears page bookkeeping before a rebuild; currentTab and defaultPosition survive when
     * preLoadWork set a default tab, and defaultTab returns to -1 so the next tab's delayed
     * selection is not skipped.
     */
    private fun resetValues() {
        globalPageSize = 0
        groupPositionMap?.clear() ?: HashMap<Long, List<Int>>().also { groupPositionMap = it }
        if (!mIsDefaultLocation) {
            currentTab = 0
            defaultPosition = 0
        }
        defaultTab = -1
    }

    /**
     * Sends only when ServiceLocator.micState.isEnabled; otherwise asks the listener for login.
     * The parcel group id picks sendParcel, any other group sendGift.
     */
    private fun sendClick() {
        if (ServiceLocator.micState.isEnabled) {
            if (mSelectGroupId == PARCEL_GROUP_ID) {
                sendParcel()
            } else {
                sendGift()
            }
        } else {
            mListener?.onLoginRequired()
        }
    }

    /**
     * Validates against the selected gift's price and the number of selected receivers, then hands
     * the quantity tag, which may be null, to the listener.
     */
    private fun sendGift() {
        val giftProduct = mSelectedGiftProduct
        val selectedUserIds: ArrayList<Long> = findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).selectedUserIds
        val isAllSelected = findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).isAllSelected
        if (giftProduct == null || !isGiftCountValid(giftProduct.price, selectedUserIds.size)) return
        mListener?.onGiftSend(findViewById<TextView>(R.id.txtMultipleNum).tag as GiftCount?, giftProduct, selectedUserIds, isAllSelected)
    }

    /**
     * Parcels skip the coin check; the selected receivers are passed even when the receiver list
     * is hidden.
     */
    private fun sendParcel() {
        val parcelProduct = mSelectedParcelProduct
        val selectedUserIds: ArrayList<Long> = findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).selectedUserIds
        val isAllSelected = findViewById<GiftPanelSelectUserView>(R.id.choose_receiver_layout).isAllSelected
        if (parcelProduct == null || !isParcelCountValid()) return
        mListener?.onParcelSend(findViewById<TextView>(R.id.txtMultipleNum).tag as GiftCount?, parcelProduct, selectedUserIds, isAllSelected)
    }

    /**
     * Binds the quantity popup and installs the multiple button's click handler, which the button
     * lacks until this is called; mProcessId is read at click time.
     */
    fun setViewModel(fragment: BaseFragment, viewModel: GiftPanelViewModel) {
        this.mViewModel = viewModel
        mMultiCountPopup.bindViewModel(fragment, viewModel)
        findViewById<RelativeLayout>(R.id.multiple_live_btn_left).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                ClickTracker.trackClickStart(view, this)
                findViewById<IconFontTextView>(R.id.iconFont).setText(R.string.ic_down_arrow)
                mMultiCountPopup.showAt(findViewById<View>(R.id.buttom_wrapper), mProcessId)
                ClickTracker.trackClickEnd()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
    }

    /**
     * Moves the pager to defaultPosition unless it is already there; also run by the layout
     * listener from changeTabLayoutListener.
     */
    fun setViewPagerDefault() {
        if (findViewById<ViewPager>(R.id.gift_view_pager) != null) {
            if (findViewById<ViewPager>(R.id.gift_view_pager).currentItem != defaultPosition) {
                findViewById<ViewPager>(R.id.gift_view_pager).setCurrentItem(defaultPosition)
            }
        }
    }

    /**
     * Shows the balance from SessionManager, or 0 when logged out.
     */
    fun updateCoin() {
        findViewById<TextView>(R.id.remaining_coin).text = if (SessionManager.getSession().isLoggedIn) SessionManager.getSession().coinCount.toString() else "0"
    }

    override fun getLayoutId(): Int {
        return R.layout.gift_view_gift_panel
    }

    /**
     * Inflates the layout into this view, then wires it; the EventBus check keeps
     * onAttachedToWindow from registering twice.
     */
    override fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        inflate(context, getLayoutId(), this)
        // Clickable and focusable so taps on empty parts of the panel are consumed by it.
        isClickable = true
        isFocusable = true
        initView()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Item clicks arrive here on the main thread and go straight to the matching click handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLiveGiftProductClick(event: LiveGiftProductClickEvent) {
        onGiftClick(event.product)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLiveParcelProductClick(event: LiveParcelProductClickEvent) {
        onParcelClick(event.product)
    }

    fun setListener(listener: OnClickListener) {
        this.mListener = listener
    }

    fun setProcessId(processId: Long) {
        this.mProcessId = processId
    }

    /**
     * With isAdd, adds a one-shot layout listener that selects currentTab, moves the pager to
     * defaultPosition and then removes itself; without it, removes the listener. The listener is
     * built on the first call and keeps the isAdd value seen then.
     */
    fun changeTabLayoutListener(isAdd: Boolean) {
        val tabLayout = findViewById<TabLayout>(R.id.group_tab_layout)
        if (tabLayout != null) {
            val vto = tabLayout.viewTreeObserver
            if (globalLayoutListener == null) {
                // 布局完成后切换到默认的tab和页面
                globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    if (isAdd) {
                        tabLayout.getTabAt(currentTab)?.select()
                        setViewPagerDefault()
                        changeTabLayoutListener(false)
                    }
                }
            }
            if (isAdd) {
                vto.addOnGlobalLayoutListener(globalLayoutListener)
            } else {
                // Older platforms only offer the deprecated removal method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeOnGlobalLayoutListener(globalLayoutListener)
                } else {
                    vto.removeGlobalOnLayoutListener(globalLayoutListener)
                }
            }
        }
    }

    /**
     * Accepts new gift groups, inserts the parcel group in front and rebuilds; the given list
     * itself receives the inserted group. Before any parcel data arrives, an empty parcel group is
     * used.
     */
    fun combineGiftData(giftGroupList: MutableList<LiveGiftGroup>?) {
        giftGroupListForAppend = giftGroupList ?: mutableListOf()
        mParcelGroup = mParcelGroup ?: generateParcelTab(true)
        mParcelGroup?.let {
            giftGroupListForAppend?.add(0, it)
        }
        setGiftData(giftGroupListForAppend)
    }

    /**
     * Rebuilds the parcel group from parcelProducts, replaces an existing parcel group at index 0
     * or inserts a new one, and rebuilds the panel; it works before or after combineGiftData.
     */
    fun combineParcelData(parcelProducts: List<LiveParcelProduct>) {
        mParcelGroup = generateParcelTab(false, productList = parcelProducts)
        // Only a first entry with the parcel id is removed, so gift groups are kept.
        if (giftGroupListForAppend.takeIf { it?.isNotEmpty() == true }?.let { it[0].groupId == PARCEL_GROUP_ID } == true) {
            giftGroupListForAppend?.removeAt(0)
        }

        if (giftGroupListForAppend == null) {
            giftGroupListForAppend = mutableListOf()
        }

        mParcelGroup?.let {
            giftGroupListForAppend?.add(0, it)
        }
        setGiftData(giftGroupListForAppend)
    }

    /**
     * Per-user key for the flag that the parcel tab was opened: the prefix plus the user id when
     * logged in.
     */
    private val redParcelPointKey: String
        get() {
            val pointKey = StringBuilder()
            pointKey.append("BOX_PARCEL_RED_TIP_")
            val userSession = LzSession.getSession()
            if (userSession.isLoggedIn) {
                pointKey.append(userSession.userId)
            }
            return pointKey.toString()
        }

    /* 处理红点
     *
     * @param tab tab控件
     * @param tabItemView 项
     * @param isFromAddView 是否是添加view的时候调用
     */
    private fun doWithRedPoint(tab: TabLayout.Tab, tabItemView: View, isFromAddView: Boolean): Boolean {
        // Returns whether any red dot should show. On tab creation only this tab is checked; on
        // selection the selected tab's dot is hidden and stored as seen, the other tabs are
        // rechecked, and the combined result is posted as LiveGiftBooleanEvent.
        var isShowRedPoint = false
        if (isFromAddView) {
            val group = tab.tag as LiveGiftGroup?
            getRedPointKey(group).also { isShowRedPoint = showOrNo(tab, group, it, isFromAddView) }
        } else {
            val tabCount = findViewById<TabLayout>(R.id.group_tab_layout).tabCount
            val position = tab.position
            for (i in 0 until tabCount) {
                val group: LiveGiftGroup?
                if (position == i) {
                    group = tab.tag as LiveGiftGroup?
                    // 取消红点
                    val key = getRedPointKey(group)
                    tabItemView.findViewById<View>(R.id.v_redpoint).visibility = View.GONE
                    val curTab = findViewById<TabLayout>(R.id.group_tab_layout).getTabAt(i)
                    if (curTab != null && curTab.tag != null) {
                        val curGroup = curTab.tag as LiveGiftGroup?
                        if (curGroup?.groupId == PARCEL_GROUP_ID) {
                            // Opening the parcel tab marks the parcel key seen; a group's own key
                            // is written only when the group is flagged red.
                            AppPrefs.setPrefBoolean(this.redParcelPointKey, true)
                        }

                        if (curGroup?.red == true) {
                            AppPrefs.setPrefBoolean(key, true)
                        }
                    }
                } else {
                    val neededTab = findViewById<TabLayout>(R.id.group_tab_layout).getTabAt(i)
                    if (neededTab != null && neededTab.tag != null) {
                        group = neededTab.tag as LiveGiftGroup?
                        val key = getRedPointKey(group)
                        // 获取TAB上红点显示状态。
                        val isShow = showOrNo(neededTab, group, key, isFromAddView)
                        // Any other tab still showing a dot makes the result true.
                        if (isShow) {
                            isShowRedPoint = isShow
                        }
                    }
                }
            }
            EventBus.getDefault().post(LiveGiftBooleanEvent(isShowRedPoint))
        }
        return isShowRedPoint
    }

    /**
     * Rebuilds all tabs, one per group in list order, each with its title, group tag, index tag,
     * click handler and a hidden BridgeViewPager for the indicator.
     */
    private fun bindTab(giftGroupList: List<LiveGiftGroup>) {
        findViewById<TabLayout>(R.id.group_tab_layout).removeAllTabs()
        globalTabSize = giftGroupList.size
        for (i in giftGroupList.indices) {
            val group = giftGroupList[i]
            val tab = findViewById<TabLayout>(R.id.group_tab_layout).newTab()
            tab.setCustomView(R.layout.layout_tab_giftgroup)
            val tabItemView = tab.customView
            if (tabItemView != null) {
                val groupName = tabItemView.findViewById<TextView>(R.id.tv_groupName)
                if (groupName != null) {
                    groupName.text = group.title
                }
                tab.tag = group
                tabItemView.isClickable = true
                // The index tag lets the click handler check that the tab still exists before
                // selecting it.
                tabItemView.setTag(R.id.live_tab_index, i)
                tabItemView.setOnClickListener(object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(view: View) {
                        ClickTracker.trackClickStart(view, this)
                        val tabLayout = findViewById<TabLayout>(R.id.group_tab_layout)
                        val index = view.getTag(R.id.live_tab_index) as Int? ?: run {
                            val exception = TypeCastException("null cannot be cast to non-null type kotlin.Int")
                            ClickTracker.trackClickEnd()
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                            throw exception
                        }
                        if (tabLayout.getTabAt(index) != null) {
                            // Marked as a user click so updateViewPagerPosition jumps to the
                            // group's first page.
                            isUserClickTab = true
                            tab.select()
                        }
                        ClickTracker.trackClickEnd()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
                val viewPager = BridgeViewPager(context)
                viewPager.adapter = BridgeViewPager.SimplePagerAdapter()
                tabItemView.setTag(R.id.live_tab_viewPager, viewPager)
                // Adding the currentTab tab as selected fires onTabSelected at once, before the
                // later tabs are added.
                findViewById<TabLayout>(R.id.group_tab_layout).addTab(tab, i == currentTab)
                // Only unselected tabs get their dot computed here; the selected one is handled by
                // onTabSelected.
                if (i != currentTab) {
                    val isShowRedPoint = doWithRedPoint(tab, tabItemView, true)
                    EventBus.getDefault().post(LiveGiftBooleanEvent(isShowRedPoint))
                }
            }
        }
    }

    /**
     * Gives the adapter the groups and attaches it; five pages on each side are kept alive off
     * screen.
     */
    private fun bindViewPager(giftGroupList: List<LiveGiftGroup>) {
        mGiftAdapter.setGroups(giftGroupList)
        findViewById<ViewPager>(R.id.gift_view_pager).offscreenPageLimit = 5
        findViewById<ViewPager>(R.id.gift_view_pager).adapter = mGiftAdapter
    }

    /**
     * Rebuilds everything for a group list; null does nothing. Page counts and the group map reach
     * the adapter before getDefaultTabAndPosition asks it for positions, and tabs come last
     * because adding the selected tab runs onTabSelected at once, which needs the adapter and the
     * chosen defaults.
     */
    private fun setGiftData(giftGroupList: List<LiveGiftGroup>?) {
        if (giftGroupList == null)
            return
        resetValues()
        caculationTotalPagerSize(giftGroupList)
        mGiftAdapter.setColumns(LIVEGIFT_RV_MAX_SIZE).setPageCount(globalPageSize).setGroupPositions(groupPositionMap)
        getDefaultTabAndPosition(giftGroupList)
        bindViewPager(giftGroupList)
        bindTab(giftGroupList)
    }

    /**
     * Resets the quantity to 1, enables the quantity button and shows its arrow only when the item
     * allows multiples; INVISIBLE keeps the arrow's space in the layout.
     */
    private fun setMultiLayoutOnOff(isSupportMultiple: Boolean) {
        this.resetMultiCount()
        if (findViewById<RelativeLayout>(R.id.multiple_live_btn_left) != null) {
            findViewById<RelativeLayout>(R.id.multiple_live_btn_left).isEnabled = isSupportMultiple
        }
        if (findViewById<IconFontTextView>(R.id.iconFont) != null) {
            findViewById<IconFontTextView>(R.id.iconFont).visibility = if (isSupportMultiple) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * The parcel tab labels the button with the use string, other tabs with the send string.
     */
    private fun setSendBtnText(isParcel: Boolean) {
        findViewById<TextView>(R.id.item_send_btn).text = context.getString(if (isParcel) R.string.gift_panel_use else R.string.gift_panel_send)
    }

    /**
     * Sets tab i as current and defaultPosition as the page holding item j, given totalPager pages
     * before the group. E.g. totalPager 3 and j 9: ceil((24 + 10) / 8) - 1 = 4, the group's second
     * page; j 0 through 7 give page 3.
     */
    private fun caculateDefault(totalPager: Int, i: Int, j: Int) {
        val giftEachLine = LIVEGIFT_RV_MAX_SIZE
        currentTab = i
        defaultPosition = Math.ceil(((totalPager * giftEachLine + (j + 1)) * 1.0) / giftEachLine).toInt() - 1
        mNeedSwitchDefaltTab = true
    }

    /**
     * Gives a group ceil(size / 8) consecutive pages starting at globalPageSize and advances the
     * count; e.g. 17 items with 1 page already used map to [1, 2, 3] and leave the count at 4.
     */
    private fun caculation(group: LiveGiftGroup, size: Int) {
        val page = Math.ceil((size * 1.0) / LIVEGIFT_RV_MAX_SIZE).toInt()
        val pair: MutableList<Int> = ArrayList()
        for (i in 0 until page) {
            pair.add(globalPageSize + i)
        }
        groupPositionMap[group.groupId] = pair
        Logz.tag("giftPanel-").verbose("组 %s  ,  分 %d 页", group.title, page)
        globalPageSize += page
    }

    /**
     * Walks the groups in list order; gifts take priority over parcels, an empty parcel group gets
     * one blank page, and any other empty group gets no pages and no map entry.
     */
    private fun caculationTotalPagerSize(giftGroupList: List<LiveGiftGroup>) {
        for (group in giftGroupList) {
            val gifts = group.gifts
            val parcels = group.parcels
            if (!gifts.isNullOrEmpty()) {
                caculation(group, gifts.size)
                continue
            } else if (!parcels.isNullOrEmpty()) {
                caculation(group, parcels.size)
                continue
            } else if (group.groupId == PARCEL_GROUP_ID) {
                val pair = mutableListOf<Int>()
                pair.add(globalPageSize + 0)
                groupPositionMap[group.groupId] = pair
                Logz.tag("giftPanel-").verbose("组 %s  ,  分 1 个空页", group.title)
                globalPageSize++
            }
        }
        Logz.tag("giftPanel-").error("总页：$globalPageSize")
    }

    /**
     * Decides and applies one tab's red dot, treating an unset seen key as unseen. For the parcel
     * tab: no parcels hide it; a seen parcel key on a group not flagged red hides it; otherwise it
     * shows on tab creation, and on later checks only while unseen. Other groups need the red flag
     * and unseen; a null group needs only unseen. A tab without the dot view returns false.
     */
    private fun showOrNo(tab: TabLayout.Tab, group: LiveGiftGroup?, key: String, isFromAddView: Boolean): Boolean {
        val isShowRedPoint = !AppPrefs.isPrefEnabled(key)
        val tabItemView = tab.customView
        if (tabItemView != null) {
            val redPoint = tabItemView.findViewById<View>(R.id.v_redpoint)
            if (redPoint != null) {
                if (group != null) {
                    if (group.groupId == PARCEL_GROUP_ID) {
                        val parcels = group.parcels
                        if (parcels.isNullOrEmpty()) {
                            redPoint.visibility = View.GONE
                            return false
                        } else if (AppPrefs.isPrefEnabled(this.redParcelPointKey) && !group.red) {
                            redPoint.visibility = View.GONE
                            return false
                        } else {
                            if (isFromAddView) {
                                redPoint.visibility = View.VISIBLE
                                return true
                            }
                            // Returns without touching visibility, so the dot keeps its current
                            // state.
                            if (!isShowRedPoint) {
                                return false
                            }

                            redPoint.visibility = View.VISIBLE
                            return true
                        }
                    } else if (group.red && isShowRedPoint) {
                        redPoint.visibility = View.VISIBLE
                        return true
                    }
                } else if (isShowRedPoint) {
                    redPoint.visibility = View.VISIBLE
                    return true
                }
                redPoint.visibility = View.GONE
                return false
            }
        }
        return false
    }

    /**
     * Prepares the panel before data arrives. A tab index other than -1 fixes that tab, clears
     * both selections and starts at page 0; -1 keeps the normal default search. The tab is applied
     * on the next layout pass.
     */
    fun preLoadWork(defaultTab: Int) {
        mIsDefaultLocation = false
        if (defaultTab != -1) {
            mIsDefaultLocation = true
            currentTab = defaultTab
            mSelectedGiftProduct = null
            mSelectedParcelProduct = null
            defaultPosition = 0
        }
        changeTabLayoutListener(true)
    }

    /**
     * Callbacks for the host; sends carry the quantity view's GiftCount tag, which may be null.
     */
    interface OnClickListener {
        fun onRechargeClick()

        fun onGiftSend(giftCount: GiftCount?, giftProduct: LiveGiftProduct, selectedUserIds: ArrayList<Long>, selectedAllUser: Boolean)

        fun onParcelSend(giftCount: GiftCount?, parcelProduct: LiveParcelProduct, selectedUserIds: ArrayList<Long>, selectedAllUser: Boolean)

        /**
         * Raised by sendClick when ServiceLocator.micState.isEnabled is false.
         */
        fun onLoginRequired()
    }

    companion object {
        /**
         * Group id of the parcel group built by generateParcelTab; send, tab and red-dot code
         * branch on it.
         */
        const val PARCEL_GROUP_ID = -10086L
    }
}
