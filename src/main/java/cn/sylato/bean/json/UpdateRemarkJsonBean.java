/*
 * Request body that sets the remark name shown for one friend, identified by friends_uuid; it
 * carries no token field.
 */
package cn.sylato.bean.json;

/**
 * 修改好友备注名。
 */
public class UpdateRemarkJsonBean {
    private String friends_uuid;
    private String friend_remark_name;

    public void setFriends_uuid(String friends_uuid) {
        this.friends_uuid = friends_uuid;
    }

    public void setFriend_remark_name(String friend_remark_name) {
        this.friend_remark_name = friend_remark_name;
    }
}
