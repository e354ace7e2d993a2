/*
 * Connects the Tapjoy SDK to the mediation layer as an asynchronously started adapter, and loads
 * and shows rewarded and interstitial placements. onInit reads the sdk_key setting, applies the
 * child-user and advertising-ID settings, then calls Tapjoy.connect; ConnectListener marks the
 * adapter started or failed and keeps Tapjoy pointed at the foreground activity.
 * performNetworkFetch wraps a future in a TapjoyCachedAd, attaches a listener chosen by ad type,
 * adds auction data parsed from programmatic markup when present, and requests content. The
 * listener completes that future and, once show() has run, forwards display, click, reward and
 * close events to the AdDisplay. userToken is read lazily and shared between the connect callback
 * and programmatic session info.
 */
package com.fyber.fairbid.sdk.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fyber.fairbid.AdapterFailureReason;
import com.fyber.fairbid.ads.RequestFailure;
import com.fyber.fairbid.ads.banner.BannerSize;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.common.lifecycle.FetchFailure;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.common.lifecycle.FetchResult;
import com.fyber.fairbid.internal.ActivityProvider;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.internal.Logger;
import com.fyber.fairbid.internal.Utils;
import com.fyber.fairbid.internal.utils.DeviceUtils;
import com.fyber.fairbid.internal.utils.ScreenUtils;
import com.fyber.fairbid.mediation.LocationProvider;
import com.fyber.fairbid.mediation.Network;
import com.fyber.fairbid.mediation.abstr.AdapterException;
import com.fyber.fairbid.mediation.abstr.CachedAd;
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult;
import com.fyber.fairbid.mediation.abstr.FetchConstraintsWhileOnScreen;
import com.fyber.fairbid.mediation.abstr.NetworkAdapter;
import com.fyber.fairbid.mediation.analytics.IAdImageReporter;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.mediation.pmn.ProgrammaticNetworkAdapter;
import com.fyber.fairbid.mediation.pmn.ProgrammaticSessionInfo;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.R;
import com.fyber.fairbid.sdk.ads.PMNAd;
import com.fyber.fairbid.sdk.mediation.FairBidListenerHandler;
import com.fyber.fairbid.sdk.placements.IPlacementsHandler;
import com.fyber.fairbid.user.UserInfo;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.TJVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public class TapjoyAdapter extends NetworkAdapter implements ProgrammaticNetworkAdapter {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set by onInit and later read by getProgrammaticSessionInfo, so it is null until onInit has
     * run.
     */
    public String sdkKey;
    /**
     * Cached user token; it stays null and is retried on the next lookup whenever
     * Tapjoy.getUserToken throws or returns null.
     */
    public String userToken;
    public final Guard guard = new Guard();

    public TapjoyAdapter(Context context, ActivityProvider activityProvider, Utils.ClockHelper clockHelper, FetchResult.Factory fetchResultFactory, IAdImageReporter adImageReporter, ScreenUtils screenUtils, ScheduledExecutorService uiThreadExecutorService, ExecutorService workerExecutorService, LocationProvider locationProvider, Utils utils, DeviceUtils deviceUtils, FairBidListenerHandler fairBidListenerHandler, IPlacementsHandler placementsHandler) {
        super(context, activityProvider, clockHelper, fetchResultFactory, adImageReporter, screenUtils, uiThreadExecutorService, workerExecutorService, locationProvider, utils, deviceUtils, fairBidListenerHandler, placementsHandler);
    }

    @Override
    public final String getMinimumSupportedVersion() {
        return "12.10.0";
    }

    @Override
    public final List<String> getActivities() {
        return Arrays.asList(
                "com.tapjoy.TJAdUnitActivity",
                "com.tapjoy.TJContentActivity");
    }

    @Override
    public final List<String> getPermissions() {
        return Arrays.asList(
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.INTERNET"
        );
    }

    @Override
    public final int getIconResource() {
        return R.drawable.fb_ic_network_tapjoy;
    }

    @Override
    public final int getInstanceNameResource() {
        return R.string.fb_ts_network_instance_placement_name;
    }

    @Override
    public final String getMarketingVersion() {
        return Tapjoy.getVersion();
    }

    @Override
    public final EnumSet<Constants.AdType> getAllAdTypeCapabilities() {
        return EnumSet.of(Constants.AdType.REWARDED, Constants.AdType.INTERSTITIAL);
    }

    /**
     * Checks for the SDK class by name only, so this works even when the Tapjoy library is absent.
     */
    @Override
    public final boolean isOnBoard() {
        return Utils.classExists("com.tapjoy.Tapjoy");
    }

    @Override
    public final void onStart() {
        // not needed as this is an asynchronous network.
    }

    /**
     * Start completes only when ConnectListener calls setAdapterStarted or
     * setAdapterFailedToStart, not when onStart returns.
     */
    @Override
    public final boolean isAdapterStartAsync() {
        return true;
    }

    @Override
    public final void onInit() throws AdapterException {
        // A missing or empty key aborts init with NOT_CONFIGURED before any Tapjoy call is made.
        sdkKey = getConfiguration().getValue("sdk_key");
        if (TextUtils.isEmpty(sdkKey)) {
            throw new AdapterException(AdapterFailureReason.NOT_CONFIGURED, "No SDK Key for Tapjoy");
        }

        // The child-user and advertising-ID settings are applied before Tapjoy.connect is called
        // below.
        if (UserInfo.isChild()) {
            TJPrivacyPolicy tjPrivacyPolicy = Tapjoy.getPrivacyPolicy();
            Logger.debug("TapjoyAdapter - setting COPPA flag with the value of true");
            tjPrivacyPolicy.setBelowConsentAge(true);
        }

        if (isAdvertisingIdDisabled) {
            Tapjoy.optOutAdvertisingID(getContext(), true);
        }

        // Stays empty unless logging is enabled, in which case it holds the single logging option
        // with the string "true".
        final Hashtable<String, Object> connectFlags = new Hashtable<>();
        if (Logger.isEnabled()) {
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", Boolean.TRUE.toString());
            Tapjoy.setDebugEnabled(true);
        }
        // Returns at once; the outcome arrives later through ConnectListener.
        Tapjoy.connect(getContext(), sdkKey, connectFlags, new ConnectListener());
    }

    @Override
    public final void setGdprConsent(final int gdprConsent) {
        Logger.debug(String.format(Locale.ENGLISH, "Tapjoy SDK v%s called with gdprConsent = %s", getMarketingVersion(), gdprConsent));

        // -1 forwards nothing; any other value is passed as its decimal string, e.g. 1 becomes
        // "1".
        if (gdprConsent != -1) {
            Tapjoy.getPrivacyPolicy().setUserConsent(Integer.toString(gdprConsent));
        }
    }

    @Override
    public final void muteAdsOnStart(boolean muted) {
    }

    @Override
    public final SettableFuture<DisplayableFetchResult> performNetworkFetch(FetchOptions fetchOptions) {
        // Any type other than REWARDED, such as INTERSTITIAL, gets the plain PlacementListener
        // below.
        boolean isRewarded = fetchOptions.getAdType() == Constants.AdType.REWARDED;
        String placementName = fetchOptions.getNetworkInstanceId();
        PMNAd pmnAd = fetchOptions.getPmnAd();
        SettableFuture<DisplayableFetchResult> settableFuture = SettableFuture.create();

        // Both early exits complete the future synchronously with CONFIGURATION_ERROR and create
        // no placement.
        if (!Tapjoy.isConnected()) {
            settableFuture.set(new DisplayableFetchResult(new FetchFailure(RequestFailure.CONFIGURATION_ERROR, "Not connected to Tapjoy")));
            return settableFuture;
        }

        if (TextUtils.isEmpty(placementName)) {
            settableFuture.set(new DisplayableFetchResult(new FetchFailure(RequestFailure.CONFIGURATION_ERROR, "No placement found.")));
            return settableFuture;
        }

        // The ad holds this same future; the listener completes it, and it is what this method
        // returns.
        TapjoyCachedAd ad = new TapjoyCachedAd(settableFuture, pmnAd, isRewarded);
        TJPlacementListener listener;
        if (isRewarded) {
            listener = new PlacementVideoListener(ad);
        } else {
            listener = new PlacementListener(ad);
        }
        TJPlacement placement = Tapjoy.getPlacement(placementName, listener);
        placement.setMediationName("heyzap");
        placement.setAdapterVersion("1.0");

        // Auction data is attached only when the markup parses as JSON with non-empty "id" and
        // "ext_data"; e.g. {"id":"a","ext_data":"b"} yields a two-entry map, while a missing field
        // or unparseable markup leaves the request without auction data.
        HashMap<String, String> auctionData = null;

        if (pmnAd != null) {
            String markup = pmnAd.getMarkup();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(markup);
            } catch (Throwable t) {
                // ignore
            }

            if (jsonObject != null) {
                String id = jsonObject.optString("id");
                String extData = jsonObject.optString("ext_data");

                if (!TextUtils.isEmpty(extData) &&
                        !TextUtils.isEmpty(id)) {

                    auctionData = new HashMap<>();
                    auctionData.put("id", id);
                    auctionData.put("ext_data", extData);
                }
            }
        }

        if (auctionData != null) {
            placement.setAuctionData(auctionData);
        }

        // Asynchronous; the returned future stays pending until a listener callback sets it.
        placement.requestContent();

        return ad.fetchFuture;
    }

    @Override
    public final FetchConstraintsWhileOnScreen programmaticFetchConstraintsWhileShowing() {
        return FetchConstraintsWhileOnScreen.NONE;
    }

    @Override
    public final EnumSet<Constants.AdType> getAllProgrammaticAdTypeCapabilities() {
        return EnumSet.of(Constants.AdType.INTERSTITIAL, Constants.AdType.REWARDED);
    }

    @Override
    public final ProgrammaticSessionInfo getProgrammaticSessionInfo(NetworkModel networkModel, MediationRequest mediationRequest) {
        // Reads the token only if the connect callback has not already cached it; a failure is
        // ignored and leaves it null.
        if (userToken == null) {
            try {
                userToken = Tapjoy.getUserToken();
            } catch (Throwable t) {
                // ignore
            }
        }

        String instanceId = networkModel.getInstanceId();
        // An empty instance id yields null session info; otherwise the key and token are passed as
        // they stand, either of which may still be null.
        if (!TextUtils.isEmpty(instanceId)) {
            return new ProgrammaticSessionInfo(networkModel.getName(), sdkKey, userToken);
        }

        return null;
    }

    @Override
    public final boolean supportsProgrammatic(String instanceId, MediationRequest mediationRequest) {
        Constants.AdType adType = mediationRequest.getAdType();
        // All three must hold: the ad type is INTERSTITIAL or REWARDED, the placements handler
        // lists this instance as programmatic, and the last clause only restricts BANNER requests
        // of MREC size, which then also need MREC support.
        return getAllProgrammaticAdTypeCapabilities().contains(adType)
                && getPlacementsHandler().isInstanceProgrammatic(getCanonicalName(), instanceId)
                && (adType != Constants.AdType.BANNER
                    || mediationRequest.getInternalBannerOptions().getBannerSize() != BannerSize.MREC
                    || isMRECSupported()
        );
    }

    @Override
    public final void setCcpaString(String ccpaString) {
        Logger.debug(String.format(
                Locale.ENGLISH,
                "Tapjoy SDK v%s called with CCPA String = %s",
                getMarketingVersion(), ccpaString
        ));
        // Forwards the string unchanged, whatever its value.
        Tapjoy.getPrivacyPolicy().setUSPrivacy(ccpaString);
    }

    @Override
    public final List<String> getCredentialsInfo() {
        // Reports the raw configured key, read again from configuration rather than from the
        // sdkKey field.
        return Collections.singletonList("SDK key: " + getConfiguration().getValue("sdk_key"));
    }

    @Override
    public final boolean getAreCredentialsAvailable() {
        return !isConfigEmpty("sdk_key");
    }

    @Override
    public final Network getNetwork() {
        return Network.TAPJOY;
    }

    /**
     * Receives the result of Tapjoy.connect issued in onInit.
     */
    public final class ConnectListener implements TJConnectListener {

        @Override
        public void onConnectSuccess() {
            // If no activity is in the foreground now, Tapjoy only receives one on the next
            // activity change.
            final Activity activity = getActivityProvider().getForegroundActivity();
            if (activity != null) {
                Tapjoy.setActivity(activity);
            }

            // Runs after the activity is handed to Tapjoy, and marks the asynchronous start as
            // complete.
            TapjoyAdapter.this.setAdapterStarted();

            // Keep Tapjoy pointed at the current activity whenever it changes
            getActivityProvider().addActivityChangeListener((activityProvider, changedActivity) -> {
                if (changedActivity != null) {
                    getUiThreadExecutorService().submit(() -> {
                        Tapjoy.setActivity(changedActivity);
                    });
                }
            });

            // Caches the token once connected so that getProgrammaticSessionInfo usually finds it
            // already set.
            if (userToken == null) {
                try {
                    userToken = Tapjoy.getUserToken();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }

        @Override
        public void onConnectFailure() {
            // Reports the start as failed, ending the asynchronous start begun in onInit.
            TapjoyAdapter.this.setAdapterFailedToStart(new Exception("Tapjoy SDK connection failed."));
        }
    }

    /**
     * Ties one fetch future to the placement that fills it; placement stays null until
     * onContentReady, and adDisplay stays null until show().
     */
    public final class TapjoyCachedAd implements CachedAd {

        public final SettableFuture<DisplayableFetchResult> fetchFuture;
        public final PMNAd pmnAd;

        public TapjoyCachedAd(SettableFuture<DisplayableFetchResult> fetchFuture, PMNAd pmnAd, boolean isRewarded) {
            this.fetchFuture = fetchFuture;
            this.pmnAd = pmnAd;
        }

        public TJPlacement placement;
        public AdDisplay adDisplay;

        @Override
        public boolean isAvailable() {
            // Relies on placement having been set by onContentReady, which happens before the
            // future hands this ad out.
            return placement.isContentReady();
        }

        @Override
        public AdDisplay show() {
            // A new AdDisplay is made on each show and returned at once; the actual show is posted
            // to the UI thread, and the listener callbacks later write their events to this
            // object.
            adDisplay = AdDisplay.newBuilder().build();
            getUiThreadExecutorService().submit(() -> {
                showContent();
            });

            return adDisplay;
        }

        private void showContent() {
            // Both the no-placement and content-not-ready cases report NOT_READY instead of
            // showing.
            if (placement == null) {
                adDisplay.displayEventStream.sendEvent(DisplayResult.NOT_READY);
                Logger.error("Tapjoy ad is null. Load the ad first.");
            } else if (!placement.isContentReady()) {
                adDisplay.displayEventStream.sendEvent(DisplayResult.NOT_READY);
                Logger.error("No content available for Tapjoy. Ad will not be displayed.");
            } else {
                placement.showContent();
            }
        }

    }

    /**
     * Used for rewarded fetches; it acts as Tapjoy's video listener only between show and dismiss,
     * and turns video completion into the reward result.
     */
    public final class PlacementVideoListener implements TJPlacementListener, TJVideoListener {
        public final TapjoyCachedAd ad;
        /**
         * Reset on dismiss, so each show starts from false.
         */
        public boolean videoCompleted = false;

        public PlacementVideoListener(TapjoyCachedAd ad) {
            this.ad = ad;
        }

        @Override
        public void onRequestSuccess(TJPlacement placement) {
            // Success without content ends the fetch as NO_FILL; with content the future is left
            // for onContentReady to set.
            if (!placement.isContentAvailable()) {
                ad.fetchFuture.set(new DisplayableFetchResult(new FetchFailure(RequestFailure.NO_FILL, "No content available")));
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            // Tapjoy's error message becomes the failure text, with type UNKNOWN.
            ad.fetchFuture.set(new DisplayableFetchResult(new FetchFailure(RequestFailure.UNKNOWN, error.message)));
            Logger.debug("TapjoyAdapter: onRequestFailure called. PMN = " + ad.pmnAd);
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            ad.placement = placement;
            ad.fetchFuture.set(new DisplayableFetchResult(ad));
            Logger.debug("TapjoyAdapter: onContentReady called. PMN = " + ad.pmnAd);
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            // Registers for video events only while content is on screen; dismiss clears the
            // registration.
            Tapjoy.setVideoListener(this);
            ad.adDisplay.displayEventStream.sendEvent(DisplayResult.SUCCESS);
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            Tapjoy.setVideoListener(null);
            // The reward is true only if onVideoComplete fired between show and dismiss; e.g.
            // closing mid-video reports false. The reward is set before the close.
            ad.adDisplay.rewardListener.set(videoCompleted);
            videoCompleted = false;
            ad.adDisplay.closeListener.set(Boolean.TRUE);
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            // do nothing
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String productId, int quantity) {
            // do nothing
        }

        @Override
        public void onClick(TJPlacement placement) {
            ad.adDisplay.clickEventStream.sendEvent(Boolean.TRUE);
        }

        @Override
        public void onVideoStart() {
            // do nothing
        }

        @Override
        public void onVideoComplete() {
            videoCompleted = true;
        }

        @Override
        public void onVideoError(int errorCode) {
            // A video error is reported through the fetch future, with type UNKNOWN.
            ad.fetchFuture.set(new DisplayableFetchResult(new FetchFailure(RequestFailure.UNKNOWN, "Video error")));
        }
    }

    /**
     * Used for interstitial fetches; same fetch and click handling as the rewarded listener but
     * with no video tracking or reward.
     */
    public final class PlacementListener implements TJPlacementListener {
        public final TapjoyCachedAd ad;

        public PlacementListener(TapjoyCachedAd ad) {
            this.ad = ad;
        }

        @Override
        public void onRequestSuccess(TJPlacement placement) {
            if (!placement.isContentAvailable()) {
                ad.fetchFuture.set(new DisplayableFetchResult(new FetchFailure(RequestFailure.NO_FILL, "No content available")));
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            ad.fetchFuture.set(new DisplayableFetchResult(new FetchFailure(RequestFailure.UNKNOWN, error.message)));
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            ad.placement = placement;
            ad.fetchFuture.set(new DisplayableFetchResult(ad));
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            ad.adDisplay.displayEventStream.sendEvent(DisplayResult.SUCCESS);
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            // Signals only the close; interstitials produce no reward result.
            ad.adDisplay.closeListener.set(Boolean.TRUE);
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            // do nothing
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String productId, int quantity) {
            // do nothing
        }

        @Override
        public void onClick(TJPlacement placement) {
            ad.adDisplay.clickEventStream.sendEvent(Boolean.TRUE);
        }
    }

    public final class Guard {
    }
}
