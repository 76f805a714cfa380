/*
 * Carries the download address of an IM file, with a toString that prints it.
 */
package cn.sylato.bean.result;

/**
 * IM 文件的下载地址。
 */
public class ResultGuestImFileUrl {
    private String obj_url;

    public String getObj_url() {
        return obj_url;
    }

    @Override
    public String toString() {
        return "ResultGuestImFileUrl{obj_url=" + obj_url + "}";
    }
}
