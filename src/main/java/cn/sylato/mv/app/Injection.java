package cn.sylato.mv.app;

import cn.sylato.mv.data.DemoRepository;

/**
 * Supplies the repository the view models are built with.
 */
public class Injection {

    public static DemoRepository provideDemoRepository() {
        return DemoRepository.getInstance();
    }
}
