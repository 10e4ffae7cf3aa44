/*
 * Holds LiveData for template lists and template categories, filled from RetrofitFactory's API
 * service. loadTemplates fetches on an IO thread, turns each BaseBean reply into a list of
 * TemplateBean (empty unless the code is 0), and publishes it on the main thread, bumping page
 * once per list. Categories arrive only through a CategoriesObserver that some other caller
 * subscribes to a source. The LiveData fields are public so activities observe them directly.
 */
package com.evvinix.scamera.magicui;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evvinix.common.lib.bean.BaseBean;
import com.evvinix.common.lib.bean.TempCategoryBean;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.retorfit.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CommonViewModel extends ViewModel {

    public MutableLiveData<List<TemplateBean>> templates = new MutableLiveData<>();
    public int page = 1;
    public int pageSize = 20;

    public MutableLiveData<List<TempCategoryBean>> categories = new MutableLiveData<>();

    /**
     * Same mapping as the flatMap in loadTemplates: code 0 copies the data bean's list, while any
     * other code, say 1, yields an empty list rather than an error.
     */
    public static ObservableSource toTemplateSource(BaseBean baseBean) {
        List<TemplateBean> templateBeans = new ArrayList<>();
        if (baseBean.getCode() == 0) {
            templateBeans.addAll(baseBean.getDataBean().list);
        }
        return Observable.just(templateBeans);
    }

    public void loadTemplates(String categoryId, String keyword) {
        RetrofitFactory.getApiService().getTemplates(categoryId, keyword)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .flatMap(baseBean -> {
                    List<TemplateBean> templateBeans = new ArrayList<>();
                    if (baseBean.getCode() == 0) {
                        templateBeans.addAll(baseBean.getDataBean().list);
                    }
                    return Observable.just(templateBeans);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TemplateBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Each emitted list replaces the previous value, so with page at 1 the first
                    // successful load leaves page at 2.
                    @Override
                    public void onNext(@NonNull List<TemplateBean> value) {
                        templates.setValue(value);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged; templates keeps its last value and page
                        // is not advanced.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Observes a raw source whose items must be List instances, because onNext casts them
     * unchecked. It also has to be delivered on the main thread, since it calls setValue.
     */
    public static class CategoriesObserver implements Observer {
        public final CommonViewModel viewModel;

        public CategoriesObserver(CommonViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(Object obj) {
            this.viewModel.categories.setValue((List) obj);
        }

        @Override
        public void onError(Throwable th) {
            th.printStackTrace();
        }

        @Override
        public void onComplete() {
        }
    }
}
