// Stand-in for the Tapjoy ad SDK (an ad service, not rebuilt here): plain local behaviour, no network.
package com.tapjoy;

public class TJError {

    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
