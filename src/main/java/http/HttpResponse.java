/*
 * Wraps an OkHttp Response to expose its status code and body text; string gives "" for a missing
 * body and can be called once, since OkHttp consumes the body.
 */
package http;

import java.io.IOException;

import okhttp3.Response;

/**
 * An HTTP answer: status code and body text.
 */
public class HttpResponse {
    private final Response response;

    public HttpResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public String string() throws IOException {
        return response.body() == null ? "" : response.body().string();
    }
}
