/*
 * Request body with the single display_name field to change.
 */
package cn.sylato.bean.json;

/**
 * 修改昵称。
 */
public class UpdateUserInfoJsonBean {
    private String display_name;

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }
}
