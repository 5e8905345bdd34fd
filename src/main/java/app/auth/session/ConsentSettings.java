/*
 * Reads the consent settings from the shared AdSdkHolder and opens the matching page with an
 * ACTION_VIEW intent. The agreement and privacy lists are picked by company index through pick;
 * the source page is a single URL. All three go through open, which starts nothing for an empty
 * URL.
 */
package app.auth.session;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.config.remote2.AdSdkHolder;

/**
 * The consent settings: the agreement level and the agreement, privacy and source pages,
 * read from the SDK settings (one agreement/privacy page per company).
 */
public class ConsentSettings {

    public static ConsentSettings create() {
        return new ConsentSettings();
    }

    /** The agreement level, -1 when the settings name none. */
    public int getAgreementLevel() {
        return AdSdkHolder.getInstance().getInt("agreementLevel", -1);
    }

    /** Opens the user agreement of the given company. */
    public void openAgreement(Activity activity, int companyIndex) {
        open(activity, pick(AdSdkHolder.getInstance().getStrings("agreementUrls"), companyIndex));
    }

    /** Opens the privacy policy of the given company. */
    public void openPrivacyPolicy(Activity activity, int companyIndex) {
        open(activity, pick(AdSdkHolder.getInstance().getStrings("privacyUrls"), companyIndex));
    }

    /** Opens the page of the game's source (publisher). */
    public void openHostPage(Activity activity, int companyIndex) {
        open(activity, AdSdkHolder.getInstance().getSourceUrl());
    }

    /**
     * An out-of-range index falls back to the first URL, and an empty list gives "". For example,
     * three URLs with index 5 return urls[0].
     */
    private static String pick(String[] urls, int index) {
        if (index >= 0 && index < urls.length) {
            return urls[index];
        }
        return urls.length > 0 ? urls[0] : "";
    }

    /**
     * A null or empty URL starts no activity, so an unset setting is ignored instead of launching
     * an intent with an empty URI.
     */
    private static void open(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
