/*
 * Holds the answer for add-device help: a list of items, each pairing an illustration image
 * address with a demo video address, read only through getters.
 */
package cn.sylato.bean.result;

import java.util.List;

/**
 * 添加设备帮助文档（示意图、演示视频）。
 */
public class ResultDeviceAddInfo {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String img_url;
        private String demo_video_url;

        public String getImg_url() {
            return img_url;
        }

        public String getDemo_video_url() {
            return demo_video_url;
        }
    }
}
