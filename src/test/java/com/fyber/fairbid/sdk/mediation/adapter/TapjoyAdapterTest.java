package com.fyber.fairbid.sdk.mediation.adapter;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.fyber.fairbid.AdapterFailureReason;
import com.fyber.fairbid.ads.RequestFailure;
import com.fyber.fairbid.ads.banner.BannerSize;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.common.lifecycle.FetchResult;
import com.fyber.fairbid.internal.ActivityProvider;
import com.fyber.fairbid.internal.Constants.AdType;
import com.fyber.fairbid.internal.Logger;
import com.fyber.fairbid.internal.Utils;
import com.fyber.fairbid.internal.utils.DeviceUtils;
import com.fyber.fairbid.internal.utils.ScreenUtils;
import com.fyber.fairbid.mediation.LocationProvider;
import com.fyber.fairbid.mediation.abstr.AdapterConfiguration;
import com.fyber.fairbid.mediation.abstr.AdapterException;
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.mediation.pmn.ProgrammaticSessionInfo;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.ads.PMNAd;
import com.fyber.fairbid.sdk.mediation.FairBidListenerHandler;
import com.fyber.fairbid.user.UserInfo;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TapjoyAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityProvider activityProvider = new ActivityProvider();
    private final ScheduledExecutorService ui = Executors.newSingleThreadScheduledExecutor();

    @Before
    public void resetSdk() {
        Tapjoy.connected = false;
        Tapjoy.activity = null;
        Tapjoy.debugEnabled = false;
        Tapjoy.advertisingIdOptOut = false;
        Tapjoy.privacyPolicy = new TJPrivacyPolicy();
        UserInfo.setIsChild(false);
        Logger.setEnabled(false);
        app.registerActivityLifecycleCallbacks(activityProvider);
    }

    private TapjoyAdapter newAdapter() {
        return new TapjoyAdapter(app, activityProvider, new Utils.ClockHelper(), new FetchResult.Factory(), null,
                new ScreenUtils(), ui, Executors.newSingleThreadExecutor(), new LocationProvider(), new Utils(),
                new DeviceUtils(), new FairBidListenerHandler(),
                (network, instanceId) -> network.equals("tapjoy") && instanceId.startsWith("pmn"));
    }

    private TapjoyAdapter start(String sdkKey) {
        TapjoyAdapter adapter = newAdapter();
        adapter.start(new AdapterConfiguration(Collections.singletonMap("sdk_key", sdkKey)));
        return adapter;
    }

    private DisplayableFetchResult fetch(TapjoyAdapter adapter, AdType adType, String placement, String markup) throws Exception {
        PMNAd pmnAd = markup == null ? null : new PMNAd(markup);
        return adapter.performNetworkFetch(new FetchOptions(adType, placement, pmnAd)).get(5, SECONDS);
    }

    @Test
    public void startConnectsAndKeepsUserToken() throws Exception {
        TapjoyAdapter adapter = start("key-1");
        assertTrue(adapter.adapterStarted.get(5, SECONDS));
        assertEquals("key-1", Tapjoy.sdkKey);
        assertNotNull(adapter.userToken);
        assertEquals(Tapjoy.getUserToken(), adapter.userToken);
    }

    @Test
    public void startFailsWithoutSdkKeyOrConnection() throws Exception {
        TapjoyAdapter unconfigured = start("");
        try {
            unconfigured.adapterStarted.get(5, SECONDS);
            throw new AssertionError("started without a key");
        } catch (ExecutionException e) {
            assertEquals(AdapterFailureReason.NOT_CONFIGURED, ((AdapterException) e.getCause()).reason);
        }
        assertFalse(Tapjoy.isConnected());

        TapjoyAdapter adapter = newAdapter();
        adapter.new ConnectListener().onConnectFailure();
        assertTrue(adapter.adapterStarted.isCompletedExceptionally());
    }

    @Test
    public void activityResumedAfterStartReachesSdk() throws Exception {
        start("key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ui.submit(() -> { }).get();
        assertSame(activity, Tapjoy.activity);
    }

    @Test
    public void fetchNeedsConnectionAndPlacement() throws Exception {
        TapjoyAdapter adapter = newAdapter();
        assertEquals(RequestFailure.CONFIGURATION_ERROR, fetch(adapter, AdType.REWARDED, "p", null).fetchFailure.requestFailure);
        start("key");
        assertEquals(RequestFailure.CONFIGURATION_ERROR, fetch(adapter, AdType.REWARDED, "", null).fetchFailure.requestFailure);
    }

    @Test
    public void auctionDataNeedsJsonWithIdAndExtData() throws Exception {
        TapjoyAdapter adapter = start("key");
        String[] withoutAuction = {"{\"id\":\"1\"}", "{\"id\":\"\",\"ext_data\":\"x\"}", "not json"};
        for (String markup : withoutAuction) {
            assertNull(markup, placement(fetch(adapter, AdType.INTERSTITIAL, "p", markup)).auctionData);
        }
        TJPlacement placement = placement(fetch(adapter, AdType.INTERSTITIAL, "p", "{\"id\":\"1\",\"ext_data\":\"x\"}"));
        assertEquals("1", placement.auctionData.get("id"));
        assertEquals("x", placement.auctionData.get("ext_data"));
    }

    private static TJPlacement placement(DisplayableFetchResult result) {
        return ((TapjoyAdapter.TapjoyCachedAd) result.cachedAd).placement;
    }

    @Test
    public void requestFailureAndMissingContentFailTheFetch() throws Exception {
        TapjoyAdapter adapter = newAdapter();
        for (boolean rewarded : new boolean[] {true, false}) {
            TapjoyAdapter.TapjoyCachedAd failed = adapter.new TapjoyCachedAd(SettableFuture.create(), null, rewarded);
            TapjoyAdapter.TapjoyCachedAd empty = adapter.new TapjoyCachedAd(SettableFuture.create(), null, rewarded);
            TJPlacementListener[] listeners = rewarded
                    ? new TJPlacementListener[] {adapter.new PlacementVideoListener(failed), adapter.new PlacementVideoListener(empty)}
                    : new TJPlacementListener[] {adapter.new PlacementListener(failed), adapter.new PlacementListener(empty)};
            listeners[0].onRequestFailure(null, new TJError("timeout"));
            listeners[1].onRequestSuccess(Tapjoy.getPlacement("p", listeners[1]));
            assertEquals("timeout", failed.fetchFuture.get().fetchFailure.message);
            assertEquals(RequestFailure.UNKNOWN, failed.fetchFuture.get().fetchFailure.requestFailure);
            assertEquals(RequestFailure.NO_FILL, empty.fetchFuture.get().fetchFailure.requestFailure);
        }
    }

    @Test
    public void showDisplaysClosesAndRewardsOnlyRewardedAds() throws Exception {
        TapjoyAdapter adapter = start("key");
        for (AdType adType : new AdType[] {AdType.REWARDED, AdType.INTERSTITIAL}) {
            DisplayableFetchResult result = fetch(adapter, adType, "p", null);
            assertTrue(result.cachedAd.isAvailable());
            AdDisplay display = result.cachedAd.show();
            assertTrue(display.closeListener.get(5, SECONDS));
            List<DisplayResult> shown = new ArrayList<>();
            display.displayEventStream.addListener(shown::add);
            assertEquals(Collections.singletonList(DisplayResult.SUCCESS), shown);
            assertEquals(adType == AdType.REWARDED ? Boolean.TRUE : null, display.rewardListener.getNow(null));
        }
    }

    @Test
    public void rewardNeedsVideoCompletedDuringThatShowing() {
        TapjoyAdapter adapter = newAdapter();
        TapjoyAdapter.PlacementVideoListener listener = adapter.new PlacementVideoListener(
                adapter.new TapjoyCachedAd(SettableFuture.create(), null, true));
        listener.ad.adDisplay = AdDisplay.newBuilder().build();
        listener.onContentShow(null);
        listener.onVideoComplete();
        listener.onContentDismiss(null);
        assertTrue(listener.ad.adDisplay.rewardListener.getNow(null));

        listener.ad.adDisplay = AdDisplay.newBuilder().build();
        listener.onContentShow(null);
        listener.onContentDismiss(null);
        assertFalse(listener.ad.adDisplay.rewardListener.getNow(null));
    }

    @Test
    public void showBeforeContentIsReadyIsNotReady() throws Exception {
        TapjoyAdapter adapter = start("key");
        TapjoyAdapter.TapjoyCachedAd ad = adapter.new TapjoyCachedAd(SettableFuture.create(), null, false);
        List<DisplayResult> results = new ArrayList<>();
        ad.show().displayEventStream.addListener(results::add);
        ui.submit(() -> { }).get();
        ad.placement = Tapjoy.getPlacement("p", adapter.new PlacementListener(ad));
        ad.show().displayEventStream.addListener(results::add);
        ui.submit(() -> { }).get();
        assertEquals(List.of(DisplayResult.NOT_READY, DisplayResult.NOT_READY), results);
    }

    @Test
    public void privacySettingsReachSdk() {
        TapjoyAdapter adapter = newAdapter();
        adapter.setGdprConsent(-1);
        assertNull(Tapjoy.getPrivacyPolicy().userConsent);
        adapter.setGdprConsent(1);
        assertEquals("1", Tapjoy.getPrivacyPolicy().userConsent);
        adapter.setCcpaString("1YNN");
        assertEquals("1YNN", Tapjoy.getPrivacyPolicy().usPrivacy);
    }

    @Test
    public void startPassesCoppaAdvertisingIdAndLoggingSettings() {
        start("key");
        assertNull(Tapjoy.getPrivacyPolicy().belowConsentAge);
        assertFalse(Tapjoy.advertisingIdOptOut || Tapjoy.debugEnabled || Tapjoy.connectFlags.containsKey("TJC_OPTION_ENABLE_LOGGING"));

        UserInfo.setIsChild(true);
        Logger.setEnabled(true);
        TapjoyAdapter adapter = newAdapter();
        adapter.isAdvertisingIdDisabled = true;
        adapter.start(new AdapterConfiguration(Collections.singletonMap("sdk_key", "key")));
        assertTrue(Tapjoy.getPrivacyPolicy().belowConsentAge);
        assertTrue(Tapjoy.advertisingIdOptOut && Tapjoy.debugEnabled);
        assertEquals("true", Tapjoy.connectFlags.get("TJC_OPTION_ENABLE_LOGGING"));
    }

    @Test
    public void programmaticSessionAndSupport() {
        TapjoyAdapter adapter = start("key");
        ProgrammaticSessionInfo info = adapter.getProgrammaticSessionInfo(new NetworkModel("Tapjoy", "pmn-1"), null);
        assertEquals("Tapjoy", info.networkName);
        assertEquals("key", info.appId);
        assertEquals(Tapjoy.getUserToken(), info.sessionToken);
        assertNull(adapter.getProgrammaticSessionInfo(new NetworkModel("Tapjoy", ""), null));

        MediationRequest rewarded = new MediationRequest(AdType.REWARDED, null);
        assertTrue(adapter.supportsProgrammatic("pmn-1", rewarded));
        assertFalse(adapter.supportsProgrammatic("waterfall-1", rewarded));
        MediationRequest banner = new MediationRequest(AdType.BANNER, new MediationRequest.InternalBannerOptions(BannerSize.MREC));
        assertFalse(adapter.supportsProgrammatic("pmn-1", banner));
    }

    @Test
    public void descriptorFollowsConfigurationAndResources() {
        TapjoyAdapter adapter = start("key");
        assertEquals(List.of("SDK key: key"), adapter.getCredentialsInfo());
        assertTrue(adapter.getAreCredentialsAvailable());
        assertFalse(start("").getAreCredentialsAvailable());
        assertNotNull(app.getDrawable(adapter.getIconResource()));
        assertEquals("Placement name", app.getString(adapter.getInstanceNameResource()));
    }
}
