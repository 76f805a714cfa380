package cn.sylato.util;

/**
 * ActivityHelper.showDialog 的结果：confirm 为 true 表示点了确定。
 */
public interface ShowDialogCallback {
    void callback(boolean confirm);
}
