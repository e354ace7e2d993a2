// Stand-in for the Tapjoy ad SDK (an ad service, not rebuilt here): plain local behaviour, no network.
package com.tapjoy;

public interface TJVideoListener {

    void onVideoStart();

    void onVideoComplete();

    void onVideoError(int errorCode);
}
