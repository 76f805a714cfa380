/*
 * Exposes the signed-in account through getters and setters that each go straight to the app
 * config. The object holds no state of its own.
 */
package cn.sylato.bean;

import cn.sylato.UbiaApplication;
import cn.sylato.util.ActivityHelper;

/**
 * 当前登录用户。各字段直接读写配置（USER_NAME、TOKEN、USER_PASSWORD、USER_NICKNAME、
 * AUTH_ACCESS_SOURCE），改动立即保存，其他界面通过 ActivityHelper.getConfig 读到同样的值。
 */
public class User {
    /**
     * A new ActivityHelper is built on every call from the application context.
     * UbiaApplication.context must therefore be set before any getter or setter runs.
     */
    private ActivityHelper helper() {
        return new ActivityHelper(UbiaApplication.context);
    }

    public String getUserName() {
        return helper().getConfig("USER_NAME");
    }

    public void setUserName(String userName) {
        helper().saveConfig("USER_NAME", userName);
    }

    /**
     * Nothing is cached, so each getter reads the config again and sees a value saved elsewhere at
     * once.
     */
    public String getUserToken() {
        return helper().getConfig("TOKEN");
    }

    public void setUserToken(String userToken) {
        helper().saveConfig("TOKEN", userToken);
    }

    public String getUserPassword() {
        return helper().getConfig("USER_PASSWORD");
    }

    public void setUserPassword(String userPassword) {
        helper().saveConfig("USER_PASSWORD", userPassword);
    }

    public String getUserNickName() {
        return helper().getConfig("USER_NICKNAME");
    }

    public void setUserNickName(String userNickName) {
        helper().saveConfig("USER_NICKNAME", userNickName);
    }

    /**
     * 第三方登录来源（如 "...aws"、"...facebook"），账号密码登录时为空。
     */
    public String getAuthAccessSource() {
        return helper().getConfig("AUTH_ACCESS_SOURCE");
    }

    public void setAuthAccessSource(String authAccessSource) {
        helper().saveConfig("AUTH_ACCESS_SOURCE", authAccessSource);
    }
}
