package com.fyber.fairbid.http.responses;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteResponseHandlerTest {

    @Test
    public void readsWholeBodyAndGivesEmptyBytesWhenReadFails() {
        ByteResponseHandler handler = new ByteResponseHandler() {
        };
        byte[] body = new byte[20000];
        body[19999] = 7;
        assertArrayEquals(body, handler.process(new ByteArrayInputStream(body)));

        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        assertSame(ByteResponseHandler.EMPTY_BYTES, handler.process(failing));
    }
}
