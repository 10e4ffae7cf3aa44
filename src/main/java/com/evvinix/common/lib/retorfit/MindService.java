/*
 * Declares the mind-test endpoints.
 */
package com.evvinix.common.lib.retorfit;

import com.evvinix.common.lib.bean.Mind.Content.MindListDetailBean;
import com.evvinix.common.lib.bean.Mind.MindHomeBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The mind-test API. Bodies are JSON: uid, appkey, channel, client_type for the home; page_index,
 * page_size (and categoryid for a category) for the lists.
 */
public interface MindService {

    @POST("mind/home")
    Observable<MindHomeBean> getMindHome(@Body RequestBody body);

    /**
     * The three list calls share the answer type MindListDetailBean. The path chosen decides which
     * list comes back.
     */
    @POST("mind/category/list")
    Observable<MindListDetailBean> getMindCategoryList(@Body RequestBody body);

    @POST("mind/popular/list")
    Observable<MindListDetailBean> getMindPopularList(@Body RequestBody body);

    @POST("mind/recommend/list")
    Observable<MindListDetailBean> getMindRecommendList(@Body RequestBody body);
}
