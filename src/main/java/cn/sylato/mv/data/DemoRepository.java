package cn.sylato.mv.data;

import cn.sylato.mvvm.base.BaseModel;

/**
 * The model the view models of the mv screens are built with. Their data comes from
 * api.UbiaApiClient, so it holds nothing itself.
 */
public class DemoRepository extends BaseModel {
    private static volatile DemoRepository INSTANCE = null;

    public static DemoRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (DemoRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DemoRepository();
                }
            }
        }
        return INSTANCE;
    }
}
