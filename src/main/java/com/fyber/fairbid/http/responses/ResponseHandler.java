package com.fyber.fairbid.http.responses;

import java.io.InputStream;

public interface ResponseHandler<T> {

    T process(InputStream inputStream);
}
