package com.evvinix.camera.magic.ui.combine.viewmodel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Publishes a received list to categories using an unchecked cast to List. Errors are only printed
 * and leave categories unchanged.
 */
public class CombineViewModel$2 implements Observer {
    public final CombineViewModel viewModel;

    public CombineViewModel$2(CombineViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(Object o) {
        List tempCategoryBeans = (List) o;
        this.viewModel.categories.setValue(tempCategoryBeans);
    }

    @Override
    public void onComplete() {
    }
}
