package com.evvinix.scamera.magicui;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Publishes each emitted category list into categories; errors are only printed.
 */
public class CommonViewModel$2 implements Observer {
    public final CommonViewModel viewModel;

    public CommonViewModel$2(CommonViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object obj) {
        // Unchecked cast: the emitted value must be a List of TempCategoryBean.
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
