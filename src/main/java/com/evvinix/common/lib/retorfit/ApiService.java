/*
 * Declares the Retrofit endpoints. Each call returns an RxJava Observable that runs the request
 * when it is subscribed to.
 */
package com.evvinix.common.lib.retorfit;

import com.evvinix.common.lib.bean.BaseBean;
import com.evvinix.common.lib.bean.CategoryBean;
import com.evvinix.common.lib.bean.MainDataBean;
import com.evvinix.common.lib.bean.TempCategoryBean;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.bean.WallPaperBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's API. The POST calls take a JSON body (the common params plus the call's own keys).
 */
public interface ApiService {

    /**
     * The home data. Unlike the others, it answers a MainDataBean, not a BaseBean.
     */
    @POST("api/main")
    Observable<MainDataBean> getMainData(@Body RequestBody body);

    /** Wallpaper categories. */
    @POST("api/wallpaper/categories")
    Observable<BaseBean<CategoryBean>> getCategories(@Body RequestBody body);

    /** One page of a category's wallpapers: body keys category, pageIndex (from 1), pageSize. */
    @POST("api/wallpaper/list")
    Observable<BaseBean<WallPaperBean>> getCategoryWallpapers(@Body RequestBody body);

    /** Template categories. */
    @POST("api/template/categories")
    Observable<BaseBean<TempCategoryBean>> getTempCategories(@Body RequestBody body);

    /** The templates of a category, narrowed by keyword when one is given. */
    @GET("api/template/list")
    Observable<BaseBean<TemplateBean>> getTemplates(@Query("category") String categoryId, @Query("keyword") String keyword);
}
