package com.fyber.fairbid.mediation.abstr;

import com.fyber.fairbid.common.lifecycle.FetchFailure;

/**
 * Holds either the failure of a fetch or the ad it cached.
 */
public class DisplayableFetchResult {

    public final FetchFailure fetchFailure;
    public final CachedAd cachedAd;

    public DisplayableFetchResult(FetchFailure fetchFailure) {
        this.fetchFailure = fetchFailure;
        this.cachedAd = null;
    }

    public DisplayableFetchResult(CachedAd cachedAd) {
        this.fetchFailure = null;
        this.cachedAd = cachedAd;
    }
}
