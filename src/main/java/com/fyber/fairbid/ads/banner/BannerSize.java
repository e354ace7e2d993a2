package com.fyber.fairbid.ads.banner;

public enum BannerSize {
    MREC
}
