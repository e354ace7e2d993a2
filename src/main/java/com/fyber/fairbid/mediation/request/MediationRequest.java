package com.fyber.fairbid.mediation.request;

import com.fyber.fairbid.ads.banner.BannerSize;
import com.fyber.fairbid.internal.Constants;

public class MediationRequest {

    private final Constants.AdType adType;
    private final InternalBannerOptions internalBannerOptions;

    public MediationRequest(Constants.AdType adType, InternalBannerOptions internalBannerOptions) {
        this.adType = adType;
        this.internalBannerOptions = internalBannerOptions;
    }

    public Constants.AdType getAdType() {
        return adType;
    }

    public InternalBannerOptions getInternalBannerOptions() {
        return internalBannerOptions;
    }

    public static class InternalBannerOptions {

        private final BannerSize bannerSize;

        public InternalBannerOptions(BannerSize bannerSize) {
            this.bannerSize = bannerSize;
        }

        public BannerSize getBannerSize() {
            return bannerSize;
        }
    }
}
