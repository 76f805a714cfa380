/*
 * Carries the guest IM account that LoginViewModel.getIMGuestInfo copies into Constant. It holds
 * the login token, the OpenIM user id, the REST and WebSocket addresses, the IM instance to
 * initialise with, and optionally the guest's group. toString leaves the group out.
 */
package cn.sylato.bean.result;

/**
 * 游客（未登录）客服 IM 账号信息。
 */
public class ResultImGuestInfo {
    private String token;
    private String openim_user_id;
    private String openim_api_url;
    private String openim_ws_url;
    private String im_instance;
    /**
     * May be null; getIMGuestInfo then keeps the group id and state it already held in Constant.
     */
    private ResultImGroupsItem ubia_group_info;

    public String getToken() {
        return token;
    }

    public String getOpenim_user_id() {
        return openim_user_id;
    }

    public String getOpenim_api_url() {
        return openim_api_url;
    }

    public String getOpenim_ws_url() {
        return openim_ws_url;
    }

    public String getIm_instance() {
        return im_instance;
    }

    public ResultImGroupsItem getUbia_group_info() {
        return ubia_group_info;
    }

    @Override
    public String toString() {
        return "ResultImGuestInfo{token=" + token + ", openim_user_id=" + openim_user_id + ", openim_api_url=" + openim_api_url + ", openim_ws_url=" + openim_ws_url + ", im_instance=" + im_instance + "}";
    }
}
