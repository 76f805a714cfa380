/*
 * Copies a CloudConfigInput's values once, at construction, and exposes them through getters with
 * no setters.
 */
package cloud.torranor;

import java.util.Map;

public class CloudConfigSnapshot {
    private Map<String, String> extras;
    private String region;
    private String secretId;
    private String bucket;
    private String secretKey;
    private String endpoint;

    public CloudConfigSnapshot(CloudConfigInput input) {
        this.region = input.getRegion();
        this.secretId = input.getSecretId();
        this.secretKey = input.getSecretKey();
        this.endpoint = input.getEndpoint();
        this.bucket = input.getBucket();
        // Keeps the same map object, not a copy, so changes to its entries show through both
        // objects; a later setExtras on the input does not change this snapshot.
        this.extras = input.getExtras();
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getBucket() {
        return bucket;
    }

    public String getRegion() {
        return region;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getSecretKey() {
        return secretKey;
    }

}
