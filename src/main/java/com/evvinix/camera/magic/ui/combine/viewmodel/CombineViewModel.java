/*
 * Cuts the subject out of a photo with the portrait segmentation engine and publishes the result
 * in resultBitmap. It also loads template lists into templates, using DataCacheManager's cache
 * first. loadCombinedBitmap runs segmentPortrait on an io thread and delivers its bitmap on the
 * main thread, recycling the previous bitmap before setting the new one. segmentPortrait and
 * onCleared lock the same ViewModel monitor, so engine init, processing and release never overlap.
 * CategoriesObserver passes category lists from an outside observable into categories.
 */
package com.evvinix.camera.magic.ui.combine.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syronix.android.hrportrait.HRPortraitInfo;
import com.syronix.android.hrportrait.HRPortraitMaskApi;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.common.lib.bean.BaseBean;
import com.evvinix.common.lib.bean.TempCategoryBean;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.manager.DataCacheManager;
import com.evvinix.common.lib.retorfit.RetrofitFactory;
import com.evvinix.common.lib.utils.ImgUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CombineViewModel extends ViewModel {

    /**
     * Holds the latest cut-out foreground; each new value recycles the one it replaces, so
     * observers must not keep drawing an older bitmap.
     */
    public MutableLiveData<Bitmap> resultBitmap = new MutableLiveData<>();
    public MutableLiveData<List<TemplateBean>> templates = new MutableLiveData<>();
    public MutableLiveData<List<TempCategoryBean>> categories = new MutableLiveData<>();

    /**
     * Becomes true only when Init returns 0, so a failed init is tried again on the next
     * segmentation.
     */
    public boolean initialized;
    public int process_size = 0;

    /**
     * Goes up once for each network response loadTemplates receives, empty or not; a cache hit
     * leaves it unchanged.
     */
    public int page = 1;
    public int page_size = 20;

    /** The segmentations started, disposed when the ViewModel is cleared. */
    public CompositeDisposable segmentations = new CompositeDisposable();
    /** Set under the lock once the engine is released; later segmentations do nothing. */
    public boolean cleared;


    /**
     * Recycles the last published bitmap and releases the segmentation engine. Observers must not
     * draw that bitmap after the ViewModel is cleared. A segmentation still running is disposed, so
     * its result is dropped, and the engine is released only after it has finished.
     */
    @Override
    public void onCleared() {
        // Disposing first stops any pending main-thread onNext, so no new bitmap is set after the
        // current one is recycled below.
        segmentations.dispose();
        if (resultBitmap.getValue() != null) {
            resultBitmap.getValue().recycle();
        }

        synchronized (this) {
            cleared = true;
            HRPortraitMaskApi.Uninit();
        }
    }

    /**
     * Calls may overlap, but segmentPortrait's lock runs them one at a time, and whichever emits
     * last stays in resultBitmap.
     */
    public void loadCombinedBitmap(final String imgPath, final Bitmap bgBitmap) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // If the ViewModel is already cleared, segmentPortrait returns without emitting
                // anything.
                segmentPortrait(imgPath, bgBitmap, emitter);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(final Disposable d) {
                // Added so onCleared can dispose it and drop a result that is still on its way to
                // the main thread.
                segmentations.add(d);
            }

            @Override
            public void onError(final Throwable e) {
                // A failed segmentation is only logged, and resultBitmap keeps its previous value.
                e.printStackTrace();
            }

            @Override
            public void onNext(final Bitmap resultBitmap) {
                // Any exception from recycling is swallowed so the new bitmap is still published.
                try {
                    if (CombineViewModel.this.resultBitmap.getValue() != null) {
                        CombineViewModel.this.resultBitmap.getValue().recycle();
                    }
                } catch (Exception ignored) {
                }
                // setValue may be called here because observeOn delivers onNext on the main
                // thread.
                CombineViewModel.this.resultBitmap.setValue(resultBitmap);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Initializes the engine on first use, cuts the foreground out of the image at imagePath, and
     * shrinks it if it is taller than bgBitmap. Emits exactly one bitmap, then completes. Runs
     * under the lock that onCleared releases the engine with, and does nothing once that has run.
     */
    public synchronized void segmentPortrait(String imagePath, Bitmap bgBitmap, ObservableEmitter<Bitmap> emitter) {
        if (cleared) {
            return;
        }
        long start_time = System.currentTimeMillis();
        if (!initialized) {
            String modelpath = HRPortraitMaskApi.copyModel(MyApp.instance,
                    "SyroNixModels", "SyroNixModels");
            HRPortraitMaskApi.SetLogable(true);
            int ret = HRPortraitMaskApi.Init(modelpath, 0);
            long end_time = System.currentTimeMillis();
            Log.d("CombineViewModel", "Init used=" + (end_time - start_time));
            initialized = ret == 0;
        }

        long process_time = System.currentTimeMillis();
        Bitmap inputBitmap = null;
        // process_size is read from ImgUtils.sizeTS right after this decode and is passed to
        // process together with this bitmap.
        inputBitmap = ImgUtils.decodeFileByWidthsAndReturnsize(imagePath);
        process_size = ImgUtils.sizeTS;

        HRPortraitMaskApi.SetParam(15, 185);
        HRPortraitInfo hrPortraitInfo = HRPortraitMaskApi.process(inputBitmap, process_size, true);
        long process_end_time = System.currentTimeMillis();
        Log.d("CombineViewModel", "process_used=" + (process_end_time - process_time));

        // A mutable ARGB_8888 copy is taken before releaseInfo runs below, so the emitted bitmap
        // is a separate object from the engine's fgBitmap.
        Bitmap fgBitmap = hrPortraitInfo.fgBitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (bgBitmap != null) {
            //如果前景的高度大于背景图的高度，进行缩放
            int fgHeight = fgBitmap.getHeight();
            int bgHeight = bgBitmap.getHeight();
            if (fgHeight > bgHeight) {
                // Scales to four fifths of the background height, with integer math first. For
                // example, bgHeight 1000 and fgHeight 1500 give 800 / 1500 ≈ 0.533, so the cut-out
                // ends up about 800 tall. Width gets the same factor, which keeps the aspect
                // ratio. A foreground no taller than the background keeps its full size.
                float scale = (float) (bgHeight * 4 / 5) / (float) fgHeight;
                int width = fgBitmap.getWidth();
                int height = fgBitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                fgBitmap = Bitmap.createBitmap(fgBitmap, 0, 0, width, height, matrix, true);
            }
        }

        hrPortraitInfo.releaseInfo();
        // Emits one value and then completes; an exception thrown above reaches onError through
        // Observable.create.
        emitter.onNext(fgBitmap);
        emitter.onComplete();
    }

    /**
     * A non-empty cached list is set right away, so this must be called on the main thread.
     */
    public void loadTemplates(String type, String cache_key) {
        //优先使用缓存
        List<TemplateBean> cacheList = DataCacheManager.getInstance().getCachedTemplates(cache_key);
        if (cacheList != null && cacheList.size() > 0) {
            templates.setValue(cacheList);
        } else {
            Observable dataSource;
            if ("ai_change_face".equals(type)) {
                dataSource = RetrofitFactory.getInstance().getAiFaceTemplates(type, null);
            } else {
                dataSource = RetrofitFactory.getInstance().getTemplates(type, null);
            }
            Observable observable = dataSource
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object bean) {
                            List<TemplateBean> list = new ArrayList<>();
                            // A non-zero code yields an empty list, not an error.
                            if (((BaseBean) bean).getCode() == 0) {
                                list.addAll(((BaseBean) bean).getDataBean().list);
                            }
                            return Observable.just(list);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());

            observable.subscribe(new Observer<List<TemplateBean>>() {
                @Override
                public void onSubscribe(final Disposable d) {
                }

                @Override
                public void onError(final Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(final List<TemplateBean> temp) {
                    // The raw response is stored on the cache manager. What gets published is what
                    // getCachedTemplates returns for cache_key afterwards, not temp itself; an
                    // empty response publishes nothing.
                    DataCacheManager.getInstance().templateList = temp;
                    if (temp.size() > 0) {
                        List<TemplateBean> list = DataCacheManager.getInstance().getCachedTemplates(cache_key);
                        templates.setValue(list);
                    }
                    page++;

                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    public static class CategoriesObserver implements Observer {
        public final CombineViewModel viewModel;

        public CategoriesObserver(CombineViewModel viewModel) {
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
            // Casts any value to a raw List. The source must emit TempCategoryBean lists on the
            // main thread, since setValue is used.
            List tempCategoryBeans = (List) o;
            this.viewModel.categories.setValue(tempCategoryBeans);
        }

        @Override
        public void onComplete() {
        }
    }
}
