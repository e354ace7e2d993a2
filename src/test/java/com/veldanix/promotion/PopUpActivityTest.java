package com.veldanix.promotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PopUpActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Same file PopUpActivity writes to: the package name plus ".promotion". Keys are the toggle
     * identifiers, PlayerGDPROptIn and PlayerCCPAAge.
     */
    private final SharedPreferences preferences =
            app.getSharedPreferences(app.getPackageName() + ".promotion", Context.MODE_PRIVATE);
    /**
     * Every value handed to resultCallback, in call order.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void handInSettings() {
        // Order and defaults matter: links are Terms then Policy, and toggles are ads (off) then
        // analytics (on). The tests index switches and spans by this order.
        GdprHelper.getInstance().setPopUpWindow("{\"Header\":\"Your privacy\",\"Description\":\"Your rights\","
                + "\"ClickableLinks\":[{\"Header\":\"Terms\",\"Link\":\"https://example.com/terms\"},"
                + "{\"Header\":\"Policy\",\"Link\":\"https://example.com/policy\"}],"
                + "\"ToggleDto\":[{\"Description\":\"Ads\",\"DefaultValue\":false,\"ToggleIdentifier\":\"ads\"},"
                + "{\"Description\":\"Analytics\",\"DefaultValue\":true,\"ToggleIdentifier\":\"analytics\"}]}");
        PopUpActivity.resultCallback = results::add;
    }

    private static ActivityController<PopUpActivity> open(boolean unity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopUpActivity.class)
                .putExtra(PopUpActivity.IS_UNITY, unity);
        return Robolectric.buildActivity(PopUpActivity.class, intent).setup();
    }

    private static List<Switch> switches(PopUpActivity activity) {
        ViewGroup toggles = activity.findViewById(R.id.toggles_layout);
        List<Switch> switches = new ArrayList<>();
        for (int i = 0; i < toggles.getChildCount(); i++) {
            switches.add(toggles.getChildAt(i).findViewById(R.id.switch_element));
        }
        return switches;
    }

    private static String text(PopUpActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void screenShowsSettings() {
        PopUpActivity activity = open(true).get();
        assertEquals("Your privacy", text(activity, R.id.title));
        assertEquals("Your rights", text(activity, R.id.my_rights_description));
        Spanned links = (Spanned) ((TextView) activity.findViewById(R.id.gdpr_links)).getText();
        // There is one URLSpan per ClickableLinks entry, in order, so spans[1] covers the second
        // link's Header text.
        URLSpan[] spans = links.getSpans(0, links.length(), URLSpan.class);
        assertEquals(2, spans.length);
        assertEquals("https://example.com/policy", spans[1].getURL());
        assertEquals("Policy", links.subSequence(links.getSpanStart(spans[1]), links.getSpanEnd(spans[1])).toString());
        List<Switch> switches = switches(activity);
        assertEquals("Ads", ((TextView) ((View) switches.get(0).getParent()).findViewById(R.id.desctiption)).getText());
        assertFalse(switches.get(0).isChecked());
        assertTrue(switches.get(1).isChecked());
        assertEquals("I ACCEPT", text(activity, R.id.play_button));
    }

    @Test
    public void togglesSaveTheirStateAndOptInNeedsAllOn() {
        PopUpActivity activity = open(true).get();
        // Opening writes each toggle's default at once. The fallbacks are the opposite values, so
        // a missing key fails.
        assertFalse(preferences.getBoolean("ads", true));
        assertTrue(preferences.getBoolean("analytics", false));
        switches(activity).get(0).setChecked(true);
        assertTrue(preferences.getBoolean("ads", false));
        activity.findViewById(R.id.play_button).performClick();
        // Opt-in is true only while every toggle is on, so one switch off makes the next accept
        // store false.
        assertTrue(preferences.getBoolean("PlayerGDPROptIn", false));
        switches(activity).get(1).setChecked(false);
        activity.findViewById(R.id.play_button).performClick();
        assertFalse(preferences.getBoolean("PlayerGDPROptIn", true));
    }

    @Test
    public void storedOptInOverridesDefaults() {
        // A stored false opt-in opens every switch off, even analytics, whose default is true.
        preferences.edit().putBoolean("PlayerGDPROptIn", false).commit();
        for (Switch toggle : switches(open(true).get())) {
            assertFalse(toggle.isChecked());
        }
    }

    @Test
    public void myRightsShowsDescriptionAndBackDoesNothing() {
        PopUpActivity activity = open(true).get();
        View myRights = activity.findViewById(R.id.my_rights);
        assertEquals(View.GONE, activity.findViewById(R.id.my_rights_description_view).getVisibility());
        myRights.performClick();
        // INVISIBLE, not GONE, so the view keeps its space.
        assertEquals(View.INVISIBLE, myRights.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_rights_description_view).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void acceptSavesChoiceFinishesAndReportsIt() {
        PopUpActivity activity = open(true).get();
        activity.findViewById(R.id.play_button).performClick();
        assertTrue(activity.isFinishing());
        // The defaults leave ads off, so opt-in is false and the callback gets exactly one false.
        assertEquals(List.of(false), results);
        assertFalse(preferences.getBoolean("PlayerGDPROptIn", true));
        assertEquals(18, preferences.getInt("PlayerCCPAAge", 0));
        // A second pop-up reads the stored false opt-in, so analytics, default on, opens off.
        assertFalse(switches(open(true).get()).get(1).isChecked());
    }

    @Test
    public void unreadableSettingsOnFirstLaunchCloseThePopUp() throws Exception {
        // popUpSettingsDto is static. Clearing it makes this open act as a first launch with
        // nothing parsed earlier.
        Field settings = PopUpActivity.class.getDeclaredField("popUpSettingsDto");
        settings.setAccessible(true);
        settings.set(null, null);
        // A lone brace is not valid JSON, so the pop-up finishes during setup.
        GdprHelper.getInstance().setPopUpWindow("{");
        assertTrue(open(true).get().isFinishing());
    }

    @Test
    public void unityPopUpStoppedInBackgroundRelaunchesOnDestroy() {
        // A Unity pop-up that is stopped and then destroyed without returning starts a new
        // PopUpActivity.
        PopUpActivity relaunched = open(true).pause().stop().destroy().get();
        assertEquals(PopUpActivity.class.getName(),
                shadowOf(relaunched).getNextStartedActivity().getComponent().getClassName());

        // Coming back to the foreground before destroy means no relaunch.
        PopUpActivity restarted = open(true).pause().stop().restart().resume().pause().destroy().get();
        assertNull(shadowOf(restarted).getNextStartedActivity());

        PopUpActivity notUnity = open(false).pause().stop().destroy().get();
        assertNull(shadowOf(notUnity).getNextStartedActivity());
    }
}
