package cn.sylato.mv.entity;

/**
 * The demo service's answer (HttpDataSource, DemoApiService); the cloud list's view model only
 * names its item type.
 */
public class DemoEntity {

    public static class ItemsEntity {
    }
}
