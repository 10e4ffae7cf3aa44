/*
 * Final subscriber for main-screen data: it casts the result to a list of MainBean, publishes it
 * to mainLiveData and marks loadState Success, while an error sets FAILED. Because both constants
 * equal 2, either outcome releases loadCategory's Loading guard.
 */
package com.evvinix.camera.magic.ui.viewmodel

import android.util.Log
import com.evvinix.common.lib.bean.MainBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MainDataObserver(private val viewModel: CommonViewModel) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: Any) {
        val mainBeanlist = t as List<MainBean>
        Log.d("CommonViewModel", "MainData end")
        viewModel.mainLiveData.value = mainBeanlist
        viewModel.loadState.value = CommonViewModel.State.Success
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        viewModel.loadState.value = CommonViewModel.State.FAILED
    }

    override fun onComplete() {
    }
}
