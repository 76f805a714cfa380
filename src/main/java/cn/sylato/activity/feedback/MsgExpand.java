package cn.sylato.activity.feedback;

/**
 * 挂在消息 ext 上的界面信息：是否在这条消息上方显示时间。
 */
public class MsgExpand {
    public boolean isShowTime;
}
