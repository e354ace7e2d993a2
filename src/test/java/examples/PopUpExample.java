/*
 * Plays the caller's part for the consent pop-up under Robolectric. It puts a JSON window
 * description and a static result callback in place, then launches PopUpActivity with the IS_UNITY
 * extra. It prints the rendered title, description, links, switches and button. It then turns on
 * the second switch, clicks my_rights and play_button, and prints the saved preferences and
 * whether the activity is finishing.
 */
package examples;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.veldanix.promotion.GdprHelper;
import com.veldanix.promotion.PopUpActivity;
import com.veldanix.promotion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the Unity game's part: hands in the settings, opens the consent pop-up and answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class PopUpExample {

    @Test
    public void run() {
        GdprHelper.getInstance().setPopUpWindow("{\"Header\":\"We value your privacy\","
                + "\"Description\":\"You may withdraw your consent at any time.\","
                + "\"ClickableLinks\":[{\"Header\":\"Terms\",\"Link\":\"https://example.com/terms\"},"
                + "{\"Header\":\"Privacy policy\",\"Link\":\"https://example.com/privacy\"}],"
                + "\"ToggleDto\":[{\"Description\":\"Personalised ads\",\"DefaultValue\":true,\"ToggleIdentifier\":\"ads\"},"
                + "{\"Description\":\"Analytics\",\"DefaultValue\":false,\"ToggleIdentifier\":\"analytics\"}]}");
        // resultCallback is a static field, so it stays set after this test and serves any later
        // PopUpActivity too.
        PopUpActivity.resultCallback = value -> System.out.println("callback got: " + value);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopUpActivity.class)
                .putExtra(PopUpActivity.IS_UNITY, true);
        PopUpActivity activity = Robolectric.buildActivity(PopUpActivity.class, intent).setup().get();

        System.out.println("title: " + text(activity, R.id.title));
        System.out.println("description: " + text(activity, R.id.my_rights_description));
        // Non-breaking spaces are replaced by plain ones and the ends trimmed, so the links print
        // as ordinary text.
        System.out.println("links: " + text(activity, R.id.gdpr_links).replace('\u00a0', ' ').trim());
        ViewGroup toggles = activity.findViewById(R.id.toggles_layout);
        for (int i = 0; i < toggles.getChildCount(); i++) {
            // Each row of toggles_layout must hold switch_element and desctiption views;
            // findViewById returns null for a missing one, and the print then throws.
            Switch toggle = toggles.getChildAt(i).findViewById(R.id.switch_element);
            System.out.println("switch " + ((TextView) toggles.getChildAt(i).findViewById(R.id.desctiption)).getText()
                    + ": " + (toggle.isChecked() ? "on" : "off"));
        }
        System.out.println("button: " + text(activity, R.id.play_button));

        ((Switch) toggles.getChildAt(1).findViewById(R.id.switch_element)).setChecked(true);
        // The second row's switch is checked before the clicks, so their handlers see it on.
        activity.findViewById(R.id.my_rights).performClick();
        activity.findViewById(R.id.play_button).performClick();
        // Preferences are read from the file named after the package plus ".promotion", in mode 0,
        // which is Context.MODE_PRIVATE.
        System.out.println("saved preferences: " + activity.getSharedPreferences(
                activity.getPackageName() + ".promotion", 0).getAll());
        System.out.println("finished: " + activity.isFinishing());
    }

    private static String text(PopUpActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
