package cn.sylato.mv.data.source.http.service;

import cn.sylato.mv.entity.DemoEntity;
import cn.sylato.mvvm.http.BaseResponse;

import de.h_2;

import dh.c_2;
import dh.e_2;
import dh.f_2;
import dh.o_2;

public interface DemoApiService {


    /**
     * The catalog value is fixed in the path; demoPost takes it as an argument instead.
     */
    @f_2(value = "action/apiv2/banner?catalog=1")
    h_2<BaseResponse<DemoEntity>> demoGet();

    @e_2
    @o_2(value = "action/apiv2/banner")
    h_2<BaseResponse<DemoEntity>> demoPost(@c_2("catalog") String catalog);
}
