/*
 * Holds LiveData for wallpapers, main rows, categories, mind tabs and mind content, plus a
 * loadState integer shared by several loaders. loadCategory pages wallpapers through
 * RetrofitFactory and advances pageIndex after each delivered page; loadMindList builds a JSON
 * body and chooses one of three mind endpoints by content type. Both run the request on IO
 * schedulers and set LiveData on the main thread, which setValue requires. The companion functions
 * are flatMap helpers that turn responses into lists for separate observers such as
 * MainDataObserver.
 */
package com.evvinix.camera.magic.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.evvinix.camera.magic.ui.fragment.bean.MindTabBean
import com.evvinix.common.lib.MindConstant
import com.evvinix.common.lib.bean.BaseBean
import com.evvinix.common.lib.bean.CategoryBean
import com.evvinix.common.lib.bean.MainBean
import com.evvinix.common.lib.bean.MainDataBean
import com.evvinix.common.lib.bean.Mind.Content.MindData
import com.evvinix.common.lib.bean.Mind.Content.MindListDetailBean
import com.evvinix.common.lib.bean.WallPaperBean
import com.evvinix.common.lib.manager.DataCacheManager
import com.evvinix.common.lib.retorfit.MindRetrofitFactory
import com.evvinix.common.lib.retorfit.RetrofitFactory
import com.evvinix.common.lib.utils.SPUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

class CommonViewModel : ViewModel(), MindConstant {
    // Values of loadState; a finished request sets 2 whether it succeeded or failed
    object State {
        const val Default = 0
        const val Loading = 1
        const val Success = 2
        const val FAILED = 2
    }

    @JvmField
    val wallPapersLiveData: MutableLiveData<List<WallPaperBean>> = MutableLiveData()
    @JvmField
    val mainLiveData: MutableLiveData<List<MainBean>> = MutableLiveData()
    @JvmField
    val categoryLiveData: MutableLiveData<List<CategoryBean>> = MutableLiveData()
    @JvmField
    val mindTabsLiveData: MutableLiveData<List<MindTabBean>> = MutableLiveData()
    @JvmField
    val mindDataLiveData: MutableLiveData<MindData> = MutableLiveData()
    @JvmField
    val loadState: MutableLiveData<Int> = MutableLiveData()
    /**
     * The next wallpaper page to request; it starts at 1 and advances only in onNext.
     */
    var pageIndex = 1
    var pageSize = 20

    /**
     * Starts at Default so observers read 0 instead of an unset value.
     */
    init {
        loadState.value = State.Default
    }

    fun loadCategory(category: String) {
        // Skips the call while a request is in flight; any finished state lets the next call
        // through.
        if (loadState.value == State.Loading) {
            return
        }
        loadState.value = State.Loading
        val factory = RetrofitFactory.getInstance()
        val params = factory.getCommonParams()
        // A JSONException here is only printed, and the request still goes out with whatever
        // params were already added.
        try {
            params.put("category", category)
            params.put("pageIndex", pageIndex)
            params.put("pageSize", pageSize)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        RetrofitFactory.apiService.getCategoryWallpapers(factory.toRequestBody(params.toString()))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .flatMap<Any> {
                val results = java.util.ArrayList<Any>()
                // Only code 0 forwards the list. Any other code yields an empty list that is still
                // treated as success: for example, code 1 delivers an empty list and pageIndex
                // still moves from 1 to 2.
                if (it.code == 0) {
                    results.addAll(it.dataBean.list)
                }
                Observable.just(results)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(o: Any) {
                    val wallPaperBeans = o as List<WallPaperBean>
                    wallPapersLiveData.value = wallPaperBeans
                    pageIndex++
                    loadState.value = State.Success
                }

                override fun onError(e: Throwable) {
                    loadState.value = State.FAILED
                    e.printStackTrace()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Unlike loadCategory, this does not test loadState before starting, so callers gate it
     * themselves; MindFragment does so through its own Loading check.
     */
    fun loadMindList(mind_content_type: Int, category_id: Int, page_index: Int, page_size: Int) {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val params = HashMap<String, Any>()
        params["page_index"] = page_index
        params["page_size"] = page_size
        params["appkey"] = "YOUR_APP_KEY"
        params["channel"] = "YOUR_CHANNEL"
        params["client_type"] = "web"
        // categoryid is added only for type 1. The call (3, -1, 1, 12) sends page_index 1 and
        // page_size 12, with no categoryid.
        if (mind_content_type == 1) {
            params["categoryid"] = category_id
        }
        val body = JSONObject(params).toString().toRequestBody(JSON)
        if (MindRetrofitFactory.getInstance() == null) throw NullPointerException()
        // 1: category list, 2: popular list, anything else: recommended list
        val source: Observable<out Any> = when (mind_content_type) {
            1 -> {
                MindRetrofitFactory.mindService!!.getMindCategoryList(body)
            }
            2 -> {
                MindRetrofitFactory.mindService!!.getMindPopularList(body)
            }
            else -> {
                MindRetrofitFactory.mindService!!.getMindRecommendList(body)
            }
        }
        source.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .flatMap<Any> {
                Observable.just(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(o: Any) {
                    // A null reply leaves mindDataLiveData unchanged but still sets loadState.
                    val bean = o as MindListDetailBean?
                    bean?.let {
                        mindDataLiveData.setValue(it.data)
                    }
                    loadState.value = State.Success
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    loadState.value = State.FAILED
                }

                override fun onComplete() {}
            })
    }

    companion object {
        @JvmStatic
        fun buildMainList(mainDataBase: MainDataBean): ObservableSource<List<MainBean>> {
            val results = ArrayList<MainBean>()
            if (mainDataBase.code == 0) {
                val bannerBean = MainBean()
                bannerBean.itemType = 0
                bannerBean.title = "banner"
                bannerBean.bannerBeans.addAll(mainDataBase.data.banners)
                results.add(bannerBean)


                val iconBean = MainBean()
                iconBean.itemType = 1
                iconBean.title = "icon"
                iconBean.iconsBeans.addAll(mainDataBase.data.icons)
                results.add(iconBean)

                val titleCameras = MainBean()
                titleCameras.itemType = 2
                titleCameras.title = "热门功能"
                results.add(titleCameras)


                val camerasBean = MainBean()
                camerasBean.itemType = 3
                camerasBean.title = "cameras"
                camerasBean.faceBeans.addAll(mainDataBase.data.cameras)
                // For each camera face, reads a JSON string array stored under its faceId in the
                // inter-process preferences and caches the parsed list in DataCacheManager's
                // unlockedMap under the same key.
                for (j in camerasBean.faceBeans.indices) {
                    val dataBean = camerasBean.faceBeans[j]
                    DataCacheManager.getInstance().unlockedMap.put(
                        dataBean.faceId,
                        JSON.parseArray(
                            SPUtil.getInterProcess().getString(dataBean.faceId),
                            String::class.java
                        )
                    )
                }
                results.add(camerasBean)

                val titlewall = MainBean()
                titlewall.itemType = 2
                titlewall.title = "壁纸"
                results.add(titlewall)

                val wallpaperBean = MainBean()
                wallpaperBean.itemType = 3
                wallpaperBean.title = "wallpaper"
                wallpaperBean.wallPaperBeans.addAll(mainDataBase.data.wallpapers)
                results.add(wallpaperBean)
            }
            return Observable.just<List<MainBean>>(results)
        }

        @JvmStatic
        fun extractList(
            bean: BaseBean<*>
        ): ObservableSource<out Any> {
            val lists = ArrayList<Any?>()
            if (bean.code == 0) {
                lists.addAll(bean.dataBean.list)
            }
            return Observable.just(lists)
        }
    }
}
