package http;

import java.io.IOException;

/**
 * Result of a request sent through UbiaApiClient's OkHttp path.
 */
public interface HttpCallback {

    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse response) throws IOException;
}
