package com.sylato.country;

import org.json.JSONException;

import java.io.IOException;

/**
 * Told when the country list can't be read.
 */
public interface ExceptionCallback {
    void onIOException(IOException ioe);

    void onJSONException(JSONException je);
}
