package com.evvinix.camera.magic.ui.combine.viewmodel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Sets categories from the emitted list, cast without a check. On error the trace is printed and
 * categories keeps its old value.
 */
public class CombineViewModel$3 implements Observer {
    public final CombineViewModel viewModel;

    public CombineViewModel$3(CombineViewModel viewModel) {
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
