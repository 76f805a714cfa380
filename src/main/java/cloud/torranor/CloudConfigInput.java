/*
 * Holds cloud storage settings: region, key pair, endpoint, bucket and optional extra string
 * pairs, all read back through getters.
 */
package cloud.torranor;

import java.util.Map;

public class CloudConfigInput {
    private String region;
    private String secretId;
    private String secretKey;
    private String endpoint;
    private String bucket;
    /**
     * Stays null until setExtras is called.
     */
    private Map<String, String> extras;

    /**
     * The parameter order differs from the field order: endpoint comes before secretKey, so
     * callers must pass them in this sequence.
     */
    public CloudConfigInput(String region, String secretId, String endpoint, String secretKey, String bucket) {
        this.region = region;
        this.secretId = secretId;
        this.bucket = bucket;
        this.secretKey = secretKey;
        this.endpoint = endpoint;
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

    public void setExtras(Map<String, String> map) {
        this.extras = map;
    }
}
