/*
 * Checks that five getLocationCodes requests to the test server all reach their handlers, even
 * when a garbage collection runs after the requests finish and before the main looper hands out
 * the answers.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UbiaApiClientTest {

    /** The library holds each handler weakly once its request's thread is done. */
    @Test
    public void answersArriveThoughACollectionRunsBeforeTheMainThreadTakesThem() throws InterruptedException {
        TestServer.start();
        final int[] answered = {0};
        List<RequestHandle> requests = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            requests.add(UbiaApiClient.getInstance().getLocationCodes(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    answered[0]++;
                }
            }));
        }
        // One 30-second deadline covers all five requests; a request still running when it passes
        // is left unfinished, and the count checked below then falls short.
        long end = System.currentTimeMillis() + 30000;
        for (RequestHandle request : requests) {
            while (!request.isFinished() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
        // This object has no strong reference, so once its weak reference is cleared a collection
        // has run that also cleared any handler held only weakly.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        while (probe.get() != null) {
            System.gc();
        }
        // The onSuccess callbacks run here, from the messages queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, answered[0]);
    }
}
