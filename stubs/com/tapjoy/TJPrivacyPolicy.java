// Stand-in for the Tapjoy ad SDK (an ad service, not rebuilt here): plain local behaviour, no network.
package com.tapjoy;

public class TJPrivacyPolicy {

    public Boolean belowConsentAge;
    public String userConsent;
    public String usPrivacy;

    public void setBelowConsentAge(boolean belowConsentAge) {
        this.belowConsentAge = belowConsentAge;
    }

    public void setUserConsent(String userConsent) {
        this.userConsent = userConsent;
    }

    public void setUSPrivacy(String usPrivacy) {
        this.usPrivacy = usPrivacy;
    }
}
