/*
 * Generic reply envelope. Because T is erased at runtime, a reflection-based parser must be given
 * the full parameterized type to build data as T.
 */
package cn.sylato.bean.result;

/**
 * 服务端统一应答 {code,msg,data}，code 为 0 表示成功。
 */
public class ResultBase<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Uses data's own toString, and prints null when data is absent.
        return "ResultBase{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
