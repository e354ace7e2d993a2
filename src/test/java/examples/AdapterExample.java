/*
 * Drives the Tapjoy mediation adapter under Robolectric as a mediation core would, printing
 * results instead of asserting them. It builds the adapter with its collaborators and a placements
 * handler, sets privacy inputs, starts it with an SDK key and reads back what reached the Tapjoy
 * SDK's static fields. fetchAndShow then fetches and shows a programmatic rewarded ad and a plain
 * interstitial. A fetch with no placement, programmatic queries, descriptor getters and a byte
 * response handler read follow.
 */
package examples;

import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Activity;
import android.app.Application;

import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.common.lifecycle.FetchResult;
import com.fyber.fairbid.http.responses.ByteResponseHandler;
import com.fyber.fairbid.internal.ActivityProvider;
import com.fyber.fairbid.internal.Constants.AdType;
import com.fyber.fairbid.internal.Logger;
import com.fyber.fairbid.internal.Utils;
import com.fyber.fairbid.internal.utils.DeviceUtils;
import com.fyber.fairbid.internal.utils.ScreenUtils;
import com.fyber.fairbid.mediation.LocationProvider;
import com.fyber.fairbid.mediation.abstr.AdapterConfiguration;
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.mediation.pmn.ProgrammaticSessionInfo;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.ads.PMNAd;
import com.fyber.fairbid.sdk.mediation.FairBidListenerHandler;
import com.fyber.fairbid.sdk.mediation.adapter.TapjoyAdapter;
import com.fyber.fairbid.user.UserInfo;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the mediation core's part: loads the Tapjoy adapter, starts it, fetches and shows ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityProvider activityProvider = new ActivityProvider();
        // Registering before the activity is built and set up lets the provider receive that
        // activity's creation and resume callbacks; registering afterwards would miss them.
        app.registerActivityLifecycleCallbacks(activityProvider);
        Robolectric.buildActivity(Activity.class).setup();

        // The loader's placements handler: instances whose id starts with "pmn" are programmatic.
        TapjoyAdapter adapter = new TapjoyAdapter(app, activityProvider, new Utils.ClockHelper(),
                new FetchResult.Factory(), null, new ScreenUtils(), Executors.newSingleThreadScheduledExecutor(),
                Executors.newSingleThreadExecutor(), new LocationProvider(), new Utils(), new DeviceUtils(),
                new FairBidListenerHandler(), (network, instanceId) -> instanceId.startsWith("pmn"));
        adapter.setGdprConsent(1);
        adapter.setCcpaString("1YNN");
        UserInfo.setIsChild(true);
        adapter.isAdvertisingIdDisabled = true;
        Logger.setEnabled(true);
        adapter.start(new AdapterConfiguration(Collections.singletonMap("sdk_key", "example-sdk-key")));
        // adapterStarted is read with a five-second bound, so a start that never completes ends
        // the test with an exception rather than hanging it.
        System.out.println("started: " + adapter.adapterStarted.get(5, SECONDS));

        TJPrivacyPolicy policy = Tapjoy.getPrivacyPolicy();
        // Tapjoy.activity stays null until setActivity is called, so this throws
        // NullPointerException if the adapter never handed the SDK an activity.
        System.out.println("Tapjoy got: key " + Tapjoy.sdkKey + ", consent " + policy.userConsent
                + ", US privacy " + policy.usPrivacy + ", below consent age " + policy.belowConsentAge
                + ", advertising id opt-out " + Tapjoy.advertisingIdOptOut + ", logging " + Tapjoy.debugEnabled
                + ", activity " + Tapjoy.activity.getClass().getSimpleName());

        // "pmn-rewarded" starts with "pmn", so the placements handler marks it programmatic, and
        // the markup with id and ext_data keys goes in as a PMNAd.
        fetchAndShow(adapter, AdType.REWARDED, "pmn-rewarded", "{\"id\":\"bid-7\",\"ext_data\":\"ext-7\"}");
        // "interstitial" lacks the "pmn" prefix and has null markup, so it is fetched with a null
        // PMNAd.
        fetchAndShow(adapter, AdType.INTERSTITIAL, "interstitial", null);
        // fetchFailure is used without a null check, so this throws unless the empty-placement
        // fetch fails; unlike the others, this get has no time bound.
        DisplayableFetchResult failed = adapter.performNetworkFetch(new FetchOptions(AdType.REWARDED, "", null)).get();
        System.out.println("fetch without placement: " + failed.fetchFailure.requestFailure + " - " + failed.fetchFailure.message);

        ProgrammaticSessionInfo session = adapter.getProgrammaticSessionInfo(new NetworkModel("Tapjoy", "pmn-rewarded"), null);
        System.out.println("session info: " + session.networkName + ", " + session.appId + ", token " + session.sessionToken);
        System.out.println("supports programmatic: rewarded " + adapter.supportsProgrammatic("pmn-rewarded", new MediationRequest(AdType.REWARDED, null))
                + ", banner " + adapter.supportsProgrammatic("pmn-banner", new MediationRequest(AdType.BANNER, null)));
        // getResourceEntryName and getString throw Resources.NotFoundException for an id that is
        // not an app resource, so a bad icon or name id fails here.
        System.out.println("descriptor: versions " + adapter.getMinimumSupportedVersion() + " / " + adapter.getMarketingVersion()
                + ", activities " + adapter.getActivities() + ", permissions " + adapter.getPermissions()
                + ", " + adapter.getCredentialsInfo() + ", credentials available " + adapter.getAreCredentialsAvailable()
                + ", on board " + adapter.isOnBoard() + ", network " + adapter.getNetwork()
                + ", icon " + app.getResources().getResourceEntryName(adapter.getIconResource())
                + ", instance name \"" + app.getString(adapter.getInstanceNameResource()) + "\"");

        // The input {"ok":true} is 11 UTF-8 bytes, so a full read by process prints length 11 and
        // the same text.
        byte[] body = new ByteResponseHandler() { }.process(new ByteArrayInputStream("{\"ok\":true}".getBytes(StandardCharsets.UTF_8)));
        System.out.println("response handler read " + body.length + " bytes: " + new String(body, StandardCharsets.UTF_8));
    }

    private static void fetchAndShow(TapjoyAdapter adapter, AdType adType, String placement, String markup) throws Exception {
        PMNAd pmnAd = markup == null ? null : new PMNAd(markup);
        DisplayableFetchResult result = adapter.performNetworkFetch(new FetchOptions(adType, placement, pmnAd)).get(5, SECONDS);
        // The cast throws ClassCastException unless the adapter returned a TapjoyCachedAd;
        // auctionData on its Tapjoy placement stays null unless setAuctionData was called.
        System.out.println(adType + " fetched from " + placement + ", available " + result.cachedAd.isAvailable()
                + ", auction data " + ((TapjoyAdapter.TapjoyCachedAd) result.cachedAd).placement.auctionData);
        AdDisplay display = result.cachedAd.show();
        display.displayEventStream.addListener(event -> System.out.println("  display result: " + event));
        System.out.println("  closed: " + display.closeListener.get(5, SECONDS));
        // isDone is checked first so get cannot block; a reward not completed by the time the
        // close result arrived prints "none".
        System.out.println("  reward: " + (display.rewardListener.isDone() ? display.rewardListener.get() : "none"));
    }
}
