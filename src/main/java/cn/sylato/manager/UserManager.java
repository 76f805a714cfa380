/*
 * A lazily created singleton holding one User. getUser creates an empty User on first use, and
 * setUser can replace it, even with null, which the next getUser turns into a fresh User.
 */
package cn.sylato.manager;

import cn.sylato.bean.User;

/**
 * 当前登录用户的入口。User 的各字段直接读写配置，改动即已保存。
 */
public class UserManager {
    private static UserManager instance;
    private User user;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public synchronized User getUser() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public synchronized void setUser(User u) {
        this.user = u;
    }
}
