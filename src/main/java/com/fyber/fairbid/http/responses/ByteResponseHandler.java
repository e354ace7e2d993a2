/*
 * Reads a whole response stream into bytes, returning a shared empty array when reading fails.
 */
package com.fyber.fairbid.http.responses;

import sdk.shared.util.io.stream.StreamUtils;

import com.fyber.fairbid.internal.Logger;

import java.io.IOException;
import java.io.InputStream;

public abstract class ByteResponseHandler implements ResponseHandler<byte[]> {

    // Returned when the stream cannot be read
    public static final byte[] EMPTY_BYTES = new byte[0];

    @Override
    public byte[] process(InputStream inputStream) {
        try {
            return StreamUtils.readBytes(inputStream);
        } catch (IOException e) {
            Logger.error("JsonResponseHandler - Cannot convert input to String - " + e.getMessage());
        }
        // Reached only after an IOException; this path gives a zero-length array rather than null,
        // so a failed read looks like an empty body.
        return EMPTY_BYTES;
    }
}
