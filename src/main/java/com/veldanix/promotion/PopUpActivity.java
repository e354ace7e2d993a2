/*
 * Shows a full-screen consent pop-up whose header, description, links, action text and toggles
 * come from settings that GdprHelper supplies, with one switch per toggle. Each switch state is
 * committed to a private preferences file, and the accept button saves the opt-in flag and an age
 * value, closes the pop-up and passes the result to the static resultCallback. Lifecycle flags,
 * together with an AppLifecycleTracker callback that records a trip to the background, let
 * onDestroy relaunch the pop-up once for Unity hosts. An intent extra marks the relaunched
 * instance so that it does not relaunch again.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.veldanix.promotion.Dto.ClickableLinkDto;
import com.veldanix.promotion.Dto.PopUpWindowDto;
import com.veldanix.promotion.Dto.ToggleDto;
import com.veldanix.promotion.Unity3d.BoolResultCallback;

import java.util.ArrayList;

public class PopUpActivity extends Activity {
    /**
     * Starts true, so a settings object with no toggles makes the accept button report true.
     */
    private boolean acceptEnabled = true;
    private Button playButton;
    private ArrayList<Switch> switchList = new ArrayList<Switch>();
    /**
     * Static, so settings loaded by one instance remain available to later instances when a fetch
     * fails.
     */
    private static PopUpWindowDto popUpSettingsDto = null;
    private boolean isResumed;
    private boolean isStopped;
    private boolean isUnity;
    /**
     * Intent extra keys; IS_STOPPED marks an instance that onDestroy launched as a relaunch.
     */
    public static final String IS_STOPPED = "com.veldanix.PREVENT_POPUP_BUG";
    public static final String IS_UNITY = "com.veldanix.IS_UNITY";
    /**
     * Receives acceptEnabled after the accept button is pressed; the call is skipped while this is
     * null.
     */
    public static BoolResultCallback resultCallback;
    private LinearLayout togglesMainLayout;
    private boolean isAlreadyRecreated;
    private boolean wasInTheBackground;
    private AppLifecycleTracker lifecycleTracker;
    /**
     * Kept so that onDestroy clears the tracker's static slot only while it still holds this
     * instance's callback, not one that a newer instance set.
     */
    private BoolResultCallback backgroundCallback;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A fresh LayoutParams replaces the window attributes before super.onCreate; on API 28 and
        // up the content extends into the short-edge display cutout.
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        getWindow().setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        super.onCreate(savedInstanceState);
        lifecycleTracker = new AppLifecycleTracker();
        getApplication().registerActivityLifecycleCallbacks(lifecycleTracker);
        // Stored both in the tracker's static slot and in a field so onDestroy can compare the
        // two.
        AppLifecycleTracker.appInBackground = backgroundCallback = new BoolResultCallback() {
            @Override
            public void OnResult(boolean value) {
                wasInTheBackground = true;
            }
        };

        try {
            // On failure the static settings keep their previous value; with none ever loaded the
            // pop-up closes.
            popUpSettingsDto = GdprHelper.getInstance().getPopUpWindow();
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), ex.getMessage());
        }
        // Returning here skips all view setup; onDestroy still runs and unregisters the tracker,
        // which was registered above.
        if (popUpSettingsDto == null) {
            finish();
            return;
        }

        Intent intent = getIntent();
        isAlreadyRecreated = intent.getBooleanExtra(IS_STOPPED, false);
        isUnity = intent.getBooleanExtra(IS_UNITY, false);

        setContentView(R.layout.pop_up_window);

        Drawable drawable = null;

        // Strictly greater than N, so API 25 and up get the popup drawable and API 24 and below
        // get the other one.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N) {
            drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.popup);
        }
        else {
            drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.popup_beforeapi23);
        }

        RelativeLayout mainLayout = findViewById(R.id.content_view);
        mainLayout.setBackground(drawable);

        togglesMainLayout = findViewById(R.id.toggles_layout);

        TextView myRightsDescription = findViewById(R.id.my_rights_description);
        myRightsDescription.setText(popUpSettingsDto.Description);

        TextView titleText = findViewById(R.id.title);
        titleText.setText(popUpSettingsDto.Header);

        String format = SetUpLinks();
        if(format != null)
        {
            Spanned linkText = HtmlCompat.fromHtml(format, Html.FROM_HTML_MODE_COMPACT);
            TextView linkView = findViewById(R.id.gdpr_links);
            linkView.setText(linkText);
        }
        ((TextView)findViewById(R.id.gdpr_links)).setMovementMethod(LinkMovementMethod.getInstance());

        playButton = findViewById(R.id.play_button);

        // The default is written into the shared static settings and is reused by later instances.
        if(popUpSettingsDto.ActionText == null)
        {
            popUpSettingsDto.ActionText = "I ACCEPT";
        }

        playButton.setText(HtmlCompat.fromHtml(popUpSettingsDto.ActionText, Html.FROM_HTML_MODE_COMPACT));

        setLayoutParams();
    }

    private void setLayoutParams() {
        RelativeLayout mainContent = findViewById(R.id.content_view);

        // The cast requires the content view's parent to be a FrameLayout; for a 1080x1920 display
        // the box becomes 918x1632, centred.
        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)mainContent.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        layoutparams.width = (int)(screenWidth * 0.85);
        layoutparams.height = (int)(screenHeight * 0.85);
        layoutparams.gravity = Gravity.CENTER;
        mainContent.setLayoutParams(layoutparams);
        FetchToggles();
    }

    private void FetchToggles() {
        LayoutInflater inflater = getLayoutInflater();

        // The toggle states live in a file named after the package plus ".promotion".
        SharedPreferences sharedPreferences = getSharedPreferences(this.getPackageName() + ".promotion", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        for (final ToggleDto toggle:popUpSettingsDto.ToggleDto) {

            View layout = inflater.inflate(R.layout.popup_toggles_layout, null);

            TextView description = layout.findViewById(R.id.desctiption);
            Switch toggle_switch = layout.findViewById(R.id.switch_element);

            // Added before any isAllTrue call so the current switch is included in the check.
            switchList.add(toggle_switch);
            description.setText(toggle.Description);

            // When the file holds a stored opt-in, that one value sets every switch and overrides
            // each toggle's DefaultValue.
            if(sharedPreferences.contains("PlayerGDPROptIn")) {
                toggle_switch.setChecked(sharedPreferences.getBoolean("PlayerGDPROptIn", false));
                // acceptEnabled is true only when every switch is on, at the start and after any
                // change.
                acceptEnabled = sharedPreferences.getBoolean("PlayerGDPROptIn", false);
            } else {
                toggle_switch.setChecked(toggle.DefaultValue);
                acceptEnabled = Utils.isAllTrue(switchList);
            }

            togglesMainLayout.addView(layout);

            // Each toggle's starting state is committed under its identifier, so toggles sharing
            // an identifier keep the last one's value.
            editor.putBoolean(toggle.ToggleIdentifier, toggle_switch.isChecked());
            editor.commit();

            // Attached after setChecked, so setting the starting state does not trigger the
            // listener.
            toggle_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    acceptEnabled = Utils.isAllTrue(switchList);
                    editor.putBoolean(toggle.ToggleIdentifier, isChecked);
                    editor.commit();
                }
            });
        }
    }

    @SuppressWarnings("unused")
    public void OnClick(View v) {
        // The rights button hides itself and reveals the description panel in its place.
        if(v.getId() == R.id.my_rights) {
            findViewById(R.id.my_rights).setVisibility(View.INVISIBLE);
            findViewById(R.id.my_rights_description_view).setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.play_button) {
            // The opt-in flag and the age 18 are saved before the activity finishes, and the
            // callback runs after finish with a fade-out exit.
            Utils.savePlayerPreference(PopUpActivity.this,"PlayerGDPROptIn", acceptEnabled);
            Utils.savePlayerPreference(PopUpActivity.this, "PlayerCCPAAge", 18);
            finish();
            overridePendingTransition(0,R.anim.fade_out);
            if(resultCallback != null){
                resultCallback.OnResult(acceptEnabled);
            }
        }
    }

    @Nullable
    private String SetUpLinks() {
        // Returns an empty string, not null, when no links are set. With two links the result is
        // two anchors, each followed by four non-breaking spaces; header and link values are
        // inserted into the HTML unescaped.
        String format = new String();
        if(popUpSettingsDto.ClickableLinks == null)
            return format;

        for (ClickableLinkDto clickableLink : popUpSettingsDto.ClickableLinks) {
            String link = String.format("<a href=\"%s\">%s</a>", clickableLink.Link, clickableLink.Header);
            format += link + "&nbsp;&nbsp;&nbsp;&nbsp;";
        }
        return format;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored while the pop-up is shown
    }

    /**
     * A restart marks the instance as resumed, which stops onDestroy from relaunching it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isStopped = false;
        isResumed = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        isStopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A relaunch needs a Unity host, a recorded trip to the background, no restart, and an
        // instance that is not itself a relaunch.
        if(!isResumed && !isAlreadyRecreated && wasInTheBackground && isUnity) {
            Intent intent = getIntent();

            if(isAlreadyRecreated){
                isAlreadyRecreated = false;
                wasInTheBackground = false;
            }
            else{
                // The extras are written into this activity's own intent, so the relaunched
                // instance starts with isAlreadyRecreated set and will not relaunch again.
                isAlreadyRecreated = true;
                intent.putExtra(IS_STOPPED, isAlreadyRecreated);
                intent.putExtra(IS_UNITY, isUnity);
            }
            finish();

            // Relaunches only if onStop set isStopped and no later resume cleared it.
            if(isStopped)
                startActivity(intent);
        }
        isResumed = false;
        // The tracker is unregistered on every destroy, including the early finish when no
        // settings loaded.
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleTracker);
        if (AppLifecycleTracker.appInBackground == backgroundCallback)
            AppLifecycleTracker.appInBackground = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A relaunched instance never sets isStopped, so its destroy cannot start another copy.
        if(!isAlreadyRecreated)
            isStopped = true;
    }
}
