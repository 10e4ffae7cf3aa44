/*
 * Receives a result typed as Any, casts it to a list of CategoryBean and publishes it through
 * categoryLiveData; errors are only printed, and loadState is left untouched.
 */
package com.evvinix.camera.magic.ui.viewmodel

import com.evvinix.common.lib.bean.CategoryBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CategoryObserver(private val viewModel: CommonViewModel) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: Any) {
        val categoryBeans = t as List<CategoryBean>
        viewModel.categoryLiveData.value = categoryBeans
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {

    }
}
