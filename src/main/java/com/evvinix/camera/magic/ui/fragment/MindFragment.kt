/*
 * Shows the mind-test home screen as one RecyclerView whose rows come from a list of tabs. On the
 * first lazy load it creates the CommonViewModel, observes its tab and content LiveData, posts the
 * home request (MindTabsObserver turns the reply into tabs) and asks the view model for the first
 * page of the recommended list. The two replies can arrive in either order, so each callback
 * checks for the other, and tab 7 receives the shared recommendList from whichever arrives last.
 * initView must have run before either callback fires, because both call notifyDataSetChanged on
 * mindAdapter; it also wires clicks in the three nested adapters to list or web-view screens.
 */
package com.evvinix.camera.magic.ui.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.evvinix.camera.magic.MyApp
import com.evvinix.camera.magic.R
import com.evvinix.camera.magic.ui.fragment.bean.MindTabBean
import com.evvinix.camera.magic.ui.mindtest.MindTestListActivity
import com.evvinix.camera.magic.ui.mindtest.MindTestWebViewActivity
import com.evvinix.camera.magic.ui.viewmodel.CommonViewModel
import com.evvinix.camera.magic.ui.viewmodel.MindTabsObserver
import com.evvinix.common.lib.MindConstant
import com.evvinix.common.lib.base.BaseFragment
import com.evvinix.common.lib.bean.Mind.Categories
import com.evvinix.common.lib.bean.Mind.Content.MindData
import com.evvinix.common.lib.bean.Mind.Content.MindListBean
import com.evvinix.common.lib.bean.Mind.Populars
import com.evvinix.common.lib.retorfit.MindRetrofitFactory
import com.evvinix.common.lib.utils.DeviceIdUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class MindFragment : BaseFragment(), MindConstant {
    /**
     * Created lazily in lazyLoad; the isInitialized check keeps the LiveData observers from being
     * registered twice.
     */
    lateinit var viewModel: CommonViewModel
    lateinit var mindAdapter: MindAdapter
    lateinit var categoryAdapter: MindCategoryItemAdapter
    lateinit var popularAdapter: MindPopularItemAdapter
    lateinit var moreAdapter: MindMoreItemAdapter

    @BindView(R.id.list)
    lateinit var recyclerView: RecyclerView

    /**
     * This same list object is handed to MindAdapter in initView, so it is only changed in place
     * (clear and addAll) and never reassigned.
     */
    val tabs: MutableList<MindTabBean> = ArrayList()

    /**
     * Sent as page_index to loadMindList together with a page size of 12.
     */
    var page = 1

    /**
     * Collects the items of every MindData received; tab 7's items field points at this very list,
     * so later appends show up in that tab.
     */
    val recommendList: MutableList<MindListBean> = ArrayList()

    override fun getContentLayoutId(): Int {
        return R.layout.mind_fragment
    }

    override fun lazyLoad() {
        // The guard keeps a repeated lazyLoad from adding a second pair of observers.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProvider(this).get(
                CommonViewModel::class.java
            )
            viewModel.mindTabsLiveData.observe(
                this
            ) { mindTabBeans: List<MindTabBean> ->
                onTabsChanged(mindTabBeans)
            }
            viewModel.mindDataLiveData.observe(this
            ) { mindData -> onMindDataChanged(mindData) }
        }
        val state = viewModel.loadState.value
        // Loads only while no tabs exist and no request is marked Loading; a second call while
        // loadState is 1 sends nothing.
        if (tabs.size == 0 && state != CommonViewModel.State.Loading) {
            viewModel.loadState.value = CommonViewModel.State.Loading
            // The body is the JSON form of the map: device id as uid, plus appkey, channel and
            // client_type.
            val JSON = "application/json; charset=utf-8".toMediaType()
            val params = HashMap<String, Any>()
            params["uid"] = DeviceIdUtil.getDeviceId(MyApp.instance)
            params["appkey"] = "YOUR_APP_KEY"
            params["channel"] = "YOUR_CHANNEL"
            params["client_type"] = "web"
            val body = JSONObject(params).toString().toRequestBody(JSON)
            // getInstance is checked for null before mindService is dereferenced.
            if (MindRetrofitFactory.getInstance() == null) throw NullPointerException()
            // The network call runs on an IO thread, flatMap passes the reply through unchanged,
            // and MindTabsObserver receives it on the main thread, where setting LiveData is
            // allowed.
            MindRetrofitFactory.mindService!!.getMindHome(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .flatMap<Any> {
                    Observable.just(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MindTabsObserver(viewModel))
            // 3 requests the recommended list
            viewModel.loadMindList(3, -1, page, 12)
        }
    }


    /**
     * The child adapters start with null data; MindAdapter gets the tabs list and the context and
     * keeps references to all three child adapters.
     */
    override fun initView(view: View) {
        categoryAdapter = MindCategoryItemAdapter(null)
        popularAdapter = MindPopularItemAdapter(null)
        moreAdapter = MindMoreItemAdapter(null)
        val adapter = MindAdapter(
            tabs,
            context
        )
        mindAdapter = adapter
        mindAdapter.categoryAdapter = categoryAdapter
        mindAdapter.popularAdapter = popularAdapter
        mindAdapter.moreAdapter = moreAdapter
        recyclerView.adapter = mindAdapter
        // A category click opens MindTestListActivity with content type 1 and the category's name
        // and id; a null item is ignored.
        categoryAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as Categories?
            if (data == null) return@setOnItemClickListener
            val intent = Intent(
                activity,
                MindTestListActivity::class.java
            )
            intent.putExtra("mind_content_type", 1)
            intent.putExtra("title", data.name)
            intent.putExtra("categoryid", data.id)
            startActivity(intent)
        }
        // Popular and "more" items both open the web view with their name as title and their
        // home_url.
        popularAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as Populars?
            if (data == null) return@setOnItemClickListener
            val intent = Intent(
                activity,
                MindTestWebViewActivity::class.java
            )
            intent.putExtra("title", data.name)
            intent.putExtra("home_url", data.home_url)
            startActivity(intent)
        }
        moreAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as MindListBean?
            if (bean == null) return@setOnItemClickListener
            val intent = Intent(
                activity,
                MindTestWebViewActivity::class.java
            )
            intent.putExtra("title", bean.name)
            intent.putExtra("home_url", bean.home_url)
            startActivity(intent)
        }
    }

    /**
     * Replaces the tabs in place so the adapter's list reference stays valid, then re-attaches any
     * recommend items that arrived before the tabs did.
     */
    fun onTabsChanged(mindTabBeans: List<MindTabBean>) {
        tabs.clear()
        // After clear, tabs.size is 0, so this inserts at the front, which is the same as
        // appending.
        tabs.addAll(tabs.size, mindTabBeans)
        if (recommendList.size > 0) {
            for (i in tabs.indices) {
                if (tabs[i].tabId == 7) {
                    tabs[i].items = recommendList
                    break
                }
            }

        }
        mindAdapter.notifyDataSetChanged()
    }

    fun onMindDataChanged(mindData: MindData?) {
        if (mindData != null) {
            // A null mindData is ignored; otherwise the page is appended. For example, a first
            // page of 12 items followed by a second page of 12 leaves 24 items.
            recommendList.addAll(recommendList.size, mindData.list)
            // If the tabs have not arrived yet, the items are only stored, and onTabsChanged
            // attaches them later.
            if (tabs.size > 0) {
                for (i in tabs.indices) {
                    if (tabs[i].tabId == 7) {
                        tabs[i].items = recommendList
                        break
                    }
                }
                mindAdapter.notifyDataSetChanged()
            }
        }
    }


}
