/*
 * Base Retrofit callback that adds helpers for reading a failed response's error body and for
 * formatting a response, with or without that error text, as a string.
 */
package org.privoto.devicepolicycontroller.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import retrofit2.Callback;
import retrofit2.Response;

public abstract class NetworkCallback<T> implements Callback<T> {

    /**
     * Caches the error text because an OkHttp body can be read only once. The cache belongs to the
     * callback instance, so a later response passed to the same instance gets the first text.
     */
    private String errorString;

    @Nullable
    protected String parseErrorJSONString(Response<T> response) {
        if (errorString != null) {
            return errorString;
        }
        try {
            // If reading throws IOException, the cache stays null and null is returned, so the
            // next call tries to read again.
            errorString = response.errorBody() == null ? null : response.errorBody().string();
        } catch (IOException e) {
        }
        return errorString;
    }

    @NonNull
    protected String toString(Response<T> response) {
        // Appends the body after the response's own toString, or "No data." when the body is null.
        return response.toString() +
                String.format("Body:%s}", response.body() == null ? "No data." : response.body());
    }

    @NonNull
    protected String toStringWithError(Response<T> response) {
        return toString(response) +
                String.format("Error:%s}", parseErrorJSONString(response));
    }
}
