// Part of the vendor-server stand-in: the answer codes the app's screens react to.
package stubserver;

public final class Codes {
    public static final int OK = 0;
    public static final int BAD_REQUEST = 10001;
    public static final int TOKEN_INVALID = 10004;
    public static final int ACCOUNT_FORMAT = 10005;
    public static final int CODE_WRONG = 10008;
    public static final int UNAVAILABLE = 10009;
    public static final int ACCOUNT_NOT_EXIST = 10012;
    public static final int ACCOUNT_EMPTY = 20000;
    public static final int ACCOUNT_EXISTS = 20003;
    public static final int PASSWORD_WRONG = 20005;
    public static final int DEVICE_BOUND_ELSEWHERE = 30011;
    public static final int FAMILY_INVALID = 30012;
    public static final int NO_PERMISSION = 30017;

    private Codes() {
    }
}
