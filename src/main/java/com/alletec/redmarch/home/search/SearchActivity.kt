package com.alletec.redmarch.home.search

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.livedata.Repository
import app.lib.modules.util.common.IntentBuilder
import app.live.home.adapter.LiveSearchAdapter
import app.search.model.LiveSearchResult
import app.search.model.UserSearchCard
import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus
import com.alletec.redmarch.common.ui.activity.BaseActivity
import com.alletec.redmarch.home.R
import com.alletec.redmarch.home.search.viewmodel.LiveSearchViewModel
import com.alletec.redmarch.home.search.views.SearchBarView
import common.list.adapter.ListItem
import ui.dialog.adapter.DelegateAdapter

/**
 * Live search, opened from the live home tab: the search bar sends the query to the server, and
 * the users found are listed; scrolling to the end loads the next page.
 */
class SearchActivity : BaseActivity() {

    private val viewModel by lazy { ViewModelProvider(this).get(LiveSearchViewModel::class.java) }
    private val results = mutableListOf<ListItem>()
    private val adapter = DelegateAdapter(results)
    private var query = ""
    private var isLastPage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_search_activity)
        adapter.register(UserSearchCard::class.java, LiveSearchAdapter())
        val list = findViewById<RecyclerView>(R.id.home_search_result_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isLastPage && !recyclerView.canScrollVertically(1)) {
                    isLastPage = true
                    viewModel.searchKey(2, query)
                }
            }
        })
        findViewById<SearchBarView>(R.id.home_search_bar).setOnSearchHeaderViewListener(object : SearchBarView.OnSearchHeaderListener {
            override fun shouldClearFocus(query: String?) = true

            override fun onCancel() {
                finish()
            }

            override fun onSearch(query: String?) {
                this@SearchActivity.query = query ?: ""
                viewModel.searchKey(1, this@SearchActivity.query)
            }

            override fun onTextChange(query: CharSequence?) {
            }

            override fun onClear() {
                results.clear()
                adapter.notifyDataSetChanged()
            }
        })
        viewModel.liveSearchLiveData.observe(this, Observer<Repository<*>> {
            if (it?.resultStatus != RepStatus.SUCCESS) return@Observer
            val result = it.resultData as? LiveSearchResult ?: return@Observer
            // page 1 is a new search: its results replace the list
            if (result.page == 1) {
                results.clear()
            }
            results.addAll(result.items)
            isLastPage = result.isLastPage
            adapter.notifyDataSetChanged()
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(IntentBuilder(context, SearchActivity::class.java).build())
        }
    }
}
