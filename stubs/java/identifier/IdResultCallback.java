// Stands in for the device-identifier library's result callback (identifier.IdResultCallback, not served).
package identifier;

public interface IdResultCallback {
    void onResult(boolean ready, String secondaryId, String primaryId);
}
