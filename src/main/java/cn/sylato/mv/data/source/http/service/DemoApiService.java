/*
 * Retrofit interface for the banner endpoint, with paths resolved against the Retrofit base URL.
 * demoGet sends a GET with catalog fixed to 1 in the query.
 */
package cn.sylato.mv.data.source.http.service;

import cn.sylato.mv.entity.DemoEntity;
import cn.sylato.mvvm.http.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface DemoApiService {


    @GET(value = "action/apiv2/banner?catalog=1")
    Observable<BaseResponse<DemoEntity>> demoGet();

    @FormUrlEncoded
    @POST(value = "action/apiv2/banner")
    Observable<BaseResponse<DemoEntity>> demoPost(@Field("catalog") String catalog);
}
