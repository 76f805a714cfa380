package cn.sylato.base;

/**
 * 配置项键名与少量全局状态。
 */
public class Constants {
    /** 上次检查 App 新版本的时间（秒），保存在配置中 */
    public static final String CHECKVERTIME = "CHECK_VER_TIME";
    /** 用户已取消提示的 App 新版本号 */
    public static final String CHECKVERNAME = "CHECK_VER_NAME";
    /** 添加设备时用户已拒绝定位权限 */
    public static final String PERMISSIONDENY = "PERMISSION_DENY";
    /** 国家/地区编码表的磁盘缓存键 */
    public static final String LOCAL_CODE = "LOCAL_CODE";

    /** 当前客服群组 id，退出登录或重新加载设备列表时清空 */
    public static String GROUPID;
    /** 当前工单 id，退出登录或重新加载设备列表时清空 */
    public static String TICKETID;
}
