package cn.sylato.activity.feedback;

import com.blankj.utilcode.util.PathUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服 IM 的当前状态：登录所用的 IM 账号与服务器、游客群组，以及聊天界面共用的缓存。
 */
public class Constant {
    // IM 账号（openim_user_id）与登录令牌
    public static String userID = "";
    public static String tokenIM = "";
    public static String openim_api_url = "";
    public static String openim_ws_url = "";
    // 当前 IM 实例，initOpenIM 时写入
    public static String imInstance = "";
    // true 为会员账号登录的 IM，false 为游客；文件接口按它选会员或游客的路径
    public static boolean isUser = true;
    // 游客客服群组及其状态（created / service_in_progress / closed）
    public static String groupID = "";
    public static String Guest_Groups_State = "";
    // 客服头像地址，键为客服 id
    public static Map<String, String> senderFaceUrl = new HashMap<>();
    // 视频首帧等图片的保存目录
    public static String PICTURE_DIR = PathUtils.getInternalAppCachePath() + "/im_picture/";
}
