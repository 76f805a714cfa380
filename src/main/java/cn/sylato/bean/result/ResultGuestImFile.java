/*
 * Carries where an IM file goes: its id and upload address, read by getters, with a toString that
 * prints both for logging.
 */
package cn.sylato.bean.result;

/**
 * IM 文件上传位置：文件 id 与上传地址。
 */
public class ResultGuestImFile {
    private String file_id;
    private String file_url;

    public String getFile_id() {
        return file_id;
    }

    public String getFile_url() {
        return file_url;
    }

    @Override
    public String toString() {
        return "ResultGuestImFile{file_id=" + file_id + ", file_url=" + file_url + "}";
    }
}
