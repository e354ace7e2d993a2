package com.fyber.fairbid.mediation.abstr;

import android.content.Context;
import android.text.TextUtils;

import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.common.lifecycle.FetchResult;
import com.fyber.fairbid.internal.ActivityProvider;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.internal.Utils;
import com.fyber.fairbid.internal.utils.DeviceUtils;
import com.fyber.fairbid.internal.utils.ScreenUtils;
import com.fyber.fairbid.mediation.LocationProvider;
import com.fyber.fairbid.mediation.Network;
import com.fyber.fairbid.mediation.analytics.IAdImageReporter;
import com.fyber.fairbid.sdk.mediation.FairBidListenerHandler;
import com.fyber.fairbid.sdk.placements.IPlacementsHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Base of every network adapter: the loader creates it, sets isAdvertisingIdDisabled and calls
 * start with the network's configuration; adapterStarted tells when the start is over.
 */
public abstract class NetworkAdapter {

    public boolean isAdvertisingIdDisabled;
    public final SettableFuture<Boolean> adapterStarted = SettableFuture.create();

    private final Context context;
    private final ActivityProvider activityProvider;
    private final ScheduledExecutorService uiThreadExecutorService;
    private final IPlacementsHandler placementsHandler;
    private AdapterConfiguration configuration;

    public NetworkAdapter(Context context, ActivityProvider activityProvider, Utils.ClockHelper clockHelper, FetchResult.Factory fetchResultFactory, IAdImageReporter adImageReporter, ScreenUtils screenUtils, ScheduledExecutorService uiThreadExecutorService, ExecutorService workerExecutorService, LocationProvider locationProvider, Utils utils, DeviceUtils deviceUtils, FairBidListenerHandler fairBidListenerHandler, IPlacementsHandler placementsHandler) {
        this.context = context;
        this.activityProvider = activityProvider;
        this.uiThreadExecutorService = uiThreadExecutorService;
        this.placementsHandler = placementsHandler;
    }

    public abstract String getMinimumSupportedVersion();

    public abstract List<String> getActivities();

    public abstract List<String> getPermissions();

    public abstract int getIconResource();

    public abstract int getInstanceNameResource();

    public abstract String getMarketingVersion();

    public abstract EnumSet<Constants.AdType> getAllAdTypeCapabilities();

    public abstract boolean isOnBoard();

    public abstract void onStart();

    public abstract boolean isAdapterStartAsync();

    public abstract void onInit() throws AdapterException;

    public abstract void setGdprConsent(int gdprConsent);

    public abstract void muteAdsOnStart(boolean muted);

    public abstract SettableFuture<DisplayableFetchResult> performNetworkFetch(FetchOptions fetchOptions);

    public abstract void setCcpaString(String ccpaString);

    public abstract List<String> getCredentialsInfo();

    public abstract boolean getAreCredentialsAvailable();

    public abstract Network getNetwork();

    public void start(AdapterConfiguration configuration) {
        this.configuration = configuration;
        try {
            onInit();
            if (!isAdapterStartAsync()) {
                onStart();
                setAdapterStarted();
            }
        } catch (AdapterException e) {
            setAdapterFailedToStart(e);
        }
    }

    public void setAdapterStarted() {
        adapterStarted.set(Boolean.TRUE);
    }

    public void setAdapterFailedToStart(Exception exception) {
        adapterStarted.completeExceptionally(exception);
    }

    public Context getContext() {
        return context;
    }

    public ActivityProvider getActivityProvider() {
        return activityProvider;
    }

    public ScheduledExecutorService getUiThreadExecutorService() {
        return uiThreadExecutorService;
    }

    public IPlacementsHandler getPlacementsHandler() {
        return placementsHandler;
    }

    public AdapterConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isConfigEmpty(String key) {
        return TextUtils.isEmpty(configuration.getValue(key));
    }

    public String getCanonicalName() {
        return getNetwork().getCanonicalName();
    }

    public boolean isMRECSupported() {
        return false;
    }
}
