/*
 * Defines the host an ad view is shown through: the activity in use, and the call that attaches
 * the view there under a tag.
 */
package ads.agent.base;

import android.app.Activity;
import android.view.View;

/**
 * The host that shows an ad view: the activity it is shown in, and the step that attaches the
 * view there (the tag names the place asked for).
 */
public interface ActivityProvider {

    Activity getActivity();

    void containers(View adView, String tag);
}
