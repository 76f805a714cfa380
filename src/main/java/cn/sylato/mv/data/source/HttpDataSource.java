package cn.sylato.mv.data.source;

import cn.sylato.mv.entity.DemoEntity;
import cn.sylato.mvvm.http.BaseResponse;

import de.h_2;

/**
 * demoGet and demoPost return the same types as their DemoApiService counterparts.
 */
public interface HttpDataSource {



    h_2<BaseResponse<DemoEntity>> demoGet();

    h_2<Object> login();

    h_2<DemoEntity> loadMore();

    h_2<BaseResponse<DemoEntity>> demoPost(String catalog);
}
