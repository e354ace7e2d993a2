// Stand-in for the Tapjoy ad SDK (an ad service, not rebuilt here): plain local behaviour, no network.
package com.tapjoy;

import java.util.HashMap;

public class TJPlacement {

    public final String name;
    public String mediationName;
    public String adapterVersion;
    public HashMap<String, String> auctionData;
    private final TJPlacementListener listener;
    private boolean contentAvailable;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setMediationName(String mediationName) {
        this.mediationName = mediationName;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }

    public void setAuctionData(HashMap<String, String> auctionData) {
        this.auctionData = auctionData;
    }

    /**
     * Here requestContent always succeeds, firing onRequestSuccess then onContentReady on the
     * caller's thread; the Tapjoy SDK loads content over the network and answers later.
     */
    public void requestContent() {
        contentAvailable = true;
        listener.onRequestSuccess(this);
        contentReady = true;
        listener.onContentReady(this);
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        listener.onContentShow(this);
        TJVideoListener videoListener = Tapjoy.videoListener;
        if (videoListener != null) {
            videoListener.onVideoStart();
            videoListener.onVideoComplete();
        }
        listener.onContentDismiss(this);
    }
}
