package http;

import okhttp3.Call;

/**
 * A request in flight; it can be cancelled.
 */
public class HttpCall {
    private final Call call;

    public HttpCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }
}
