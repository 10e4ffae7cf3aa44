/*
 * Turns the mind home response into the ordered rows that MindFragment shows. A section is added
 * only when its list is non-null and non-empty: recommends become tab 0, categories tab 1, and
 * populars a title tab 2 plus a content tab 3. Tabs 6 and 7 are appended whenever a response
 * exists, and tab 7 starts with an empty items list that MindFragment replaces with its recommend
 * list. A null response publishes an empty list; errors are only printed, and loadState is not
 * changed here.
 */
package com.evvinix.camera.magic.ui.viewmodel

import com.evvinix.camera.magic.ui.fragment.bean.MindTabBean
import com.evvinix.common.lib.bean.Mind.Data
import com.evvinix.common.lib.bean.Mind.MindHomeBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MindTabsObserver(private val viewModel: CommonViewModel) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: Any) {
        val data = t as MindHomeBean?
        val tabs =
            ArrayList<MindTabBean>()
        if (data != null) {
            val bean: Data = data.data
            if (bean.recommends != null && bean.recommends.size > 0) {
                val tab =
                    MindTabBean()
                tab.tabId = 0
                tab.title = "banner"
                tab.recommends = bean.recommends
                tabs.add(tab)
            }
            if (bean.categories != null && bean.categories.size > 0) {
                val tab =
                    MindTabBean()
                tab.tabId = 1
                tab.title = "ICON运营位"
                tab.categories = bean.categories
                tabs.add(tab)
            }
            if (bean.populars != null && bean.populars.size > 0) {
                val tabtitle =
                    MindTabBean()
                tabtitle.tabId = 2
                tabtitle.title = "大家都爱玩"
                tabs.add(tabtitle)

                val tab =
                    MindTabBean()
                tab.tabId = 3
                tab.title = "大家都爱玩内容"
                tab.populars = bean.populars
                tabs.add(tab)
            }
            val tabtitle =
                MindTabBean()
            tabtitle.tabId = 6
            tabtitle.title = "推荐"
            tabs.add(tabtitle)

            val tab =
                MindTabBean()
            tab.tabId = 7
            tab.title = "推荐内容"
            tab.items = ArrayList()
            tabs.add(tab)
        }
        // Always publishes, even an empty list, so MindFragment's onTabsChanged runs for every
        // reply.
        viewModel.mindTabsLiveData.value = tabs
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}
