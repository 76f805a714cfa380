/*
 * Declares the network calls a data source offers, each returned as an RxJava Observable for
 * callers to subscribe to.
 */
package cn.sylato.mv.data.source;

import cn.sylato.mv.entity.DemoEntity;
import cn.sylato.mvvm.http.BaseResponse;

import io.reactivex.Observable;

public interface HttpDataSource {



    Observable<BaseResponse<DemoEntity>> demoGet();

    Observable<Object> login();

    Observable<DemoEntity> loadMore();

    Observable<BaseResponse<DemoEntity>> demoPost(String catalog);
}
