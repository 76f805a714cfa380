/*
 * Caches one COS SDK client per region in a static map, each built from a regional HTTPS config
 * and short-lived key credentials. getService is the only entry point; with refresh set, it drops
 * the region's entry first, so a new client is built with the keys given.
 */
package cloud.obderia;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.util.HashMap;
import java.util.Map;

public class CosServiceCache {

    /**
     * Keyed by region alone: when refresh is false and an entry already exists, the keys passed to
     * getService are ignored.
     */
    private static Map<String, CosXmlService> serviceCache = new HashMap<>();

    public static CosXmlService getService(Context context, String region, String secretId, String secretKey, boolean refresh) {
        if (refresh) {
            serviceCache.remove(region);
        }
        CosXmlService service = serviceCache.get(region);
        if (service == null) {
            CosXmlServiceConfig config = buildConfig(region);
            QCloudCredentialProvider credential = createCredentials(secretId, secretKey);
            service = createService(context, config, credential);
            serviceCache.put(region, service);
        }
        return service;
    }

    private static CosXmlServiceConfig buildConfig(String region) {
        return new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .setDebuggable(true)
                .isHttps(true)
                .builder();
    }

    private static CosXmlService createService(Context context,
                                               CosXmlServiceConfig config,
                                               QCloudCredentialProvider credentialProvider) {
        return new CosXmlService(context, config, credentialProvider);
    }

    private static QCloudCredentialProvider createCredentials(String secretId, String secretKey) {
        // Credentials from this provider are valid for 300 seconds, five minutes.
        long durationSeconds = 300;
        return new ShortTimeCredentialProvider(
                secretId,
                secretKey,
                durationSeconds
        );
    }
}
