/*
 * Single callback delivering a bind result as an openId string.
 */
package app.callback;

public interface WxBindCallback {
     void wxBindResultCallback(String openId);
}
