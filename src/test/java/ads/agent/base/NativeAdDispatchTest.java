/*
 * Robolectric tests that store native data in the NativeAdProxy singleton under an ad's id, then
 * dispatch the AdInfo through it. The ad's type and style pick which view is built, and the
 * provider receives that view with a tag. Dispatch posts its work to the main looper, so dispatch
 * idles the looper before it reads what the provider got. The Storage singleton is cleared before
 * each test, and ids come from a static counter, so queued infos and stored data never carry over
 * between tests.
 */
package ads.agent.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ad.banner.view.BannerAdView;
import ad.banner.view.CloseableAdView;
import ad.banner.view.GifAdView;
import ad.banner.view.NativeBannerView;
import ad.core.player.view.ActivityHolder;
import ads.sdk.nativead.core.views.AdDialogView;
import ads.sdk.nativead.core.views.AdEntry;
import ads.sdk.nativead.core.views.EmbeddedAdView;
import ads.sdk.nativead.core.views.MsgAdView;
import ads.sdk.nativead.core.views.TextAdView;
import com.ixletro.CountdownActivity;

/** Native ads dispatched through NativeAdProxy: the type and style pick the view, the provider shows it. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdDispatchTest {
    /**
     * Static, so ids stay unique across the whole run and stored data never collides inside the
     * shared proxy.
     */
    private static int nextId = 100;
    private Activity activity;
    private View shown;
    private String shownTag;
    /**
     * Records the last view and tag it received, then attaches the view to the content frame so
     * parent checks work.
     */
    private final ActivityProvider provider = new ActivityProvider() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void containers(View adView, String tag) {
            shown = adView;
            shownTag = tag;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Storage.getInstance().clear();
    }

    /** An ad info (types and style keys are the tokens of the hidden literals) with native data put in. */
    private AdInfo ad(String type, int style) {
        AdInfo info = new AdInfo(nextId++, type, "h19", style);
        // Data is built on the application context and stored by the info's id, where dispatch
        // looks it up.
        ActivityHolder data = new ActivityHolder(RuntimeEnvironment.getApplication(), info);
        data.title = "Title " + info.getId();
        data.buttonText = "Open";
        data.setImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        NativeAdProxy.getInstance().putNativeData(info.getId(), data);
        return info;
    }

    private View dispatch(AdInfo info) {
        // Cleared first, so a dispatch that shows nothing returns null rather than an earlier
        // view.
        shown = null;
        assertTrue(NativeAdProxy.getInstance().dispatchAd(info, provider));
        // The proxy posts its work to the main looper; 250 ms of idling lets that work run before
        // shown is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return shown;
    }

    @Test
    public void typeAndStyleSelectTheViewThatReachesTheProvider() {
        AdInfo gif = ad("b185", 5);
        // The same box extras as the view test, so the GIF view can be built.
        gif.setExtra("b59", "10");
        gif.setExtra("b118", "20");
        gif.setExtra("b209", "300");
        gif.setExtra("b89", "400");
        // Each row pairs an ad, by type and style, with the exact view class dispatch must give
        // the provider.
        Object[][] branches = {
                {ad("h11", 0), MsgAdView.class}, {ad("b34", 0), AdEntry.class},
                {gif, GifAdView.class}, {ad("b185", 7), CloseableAdView.class},
                {ad("b185", 2), NativeBannerView.class}, {ad("h234", 16), BannerAdView.class},
                {ad("h234", 3), AdDialogView.class}};
        for (Object[] branch : branches) {
            View view = dispatch((AdInfo) branch[0]);
            assertEquals(branch[1], view.getClass());
            assertSame(activity.findViewById(android.R.id.content), view.getParent());
        }
    }

    @Test
    public void queueOfTwoShowsTheTextAdAndAMissingQueueShowsNothing() {
        AdInfo info = ad("h234", 27);
        // The h100 extra names a queue; with two entries queued under that name, the dispatch
        // shows a TextAdView.
        info.setExtra("h100", "queue-1");
        Storage.getInstance().addQueueInfo("queue-1", ad("h11", 0));
        Storage.getInstance().addQueueInfo("queue-1", ad("h11", 0));
        assertEquals(TextAdView.class, dispatch(info).getClass());

        AdInfo lonely = ad("h234", 27);
        lonely.setExtra("h100", "no-such-queue");
        // A queue name with no entries makes dispatch return false and sets errorCode to "b133".
        assertFalse(NativeAdProxy.getInstance().dispatchAd(lonely, provider));
        assertEquals("b133", lonely.errorCode);
    }

    @Test
    public void closeByIdAndByNameDismissTheViewAndDropItsData() {
        AdInfo first = ad("h11", 0);
        View firstView = dispatch(first);
        // Message ads reach the provider under the tag "msg".
        assertEquals("msg", shownTag);
        NativeAdProxy.getInstance().closeNativeAdById(first.getId());
        assertNull(firstView.getParent());
        // Closing by id also removes the native data stored for that id.
        assertNull(NativeAdProxy.getInstance().getNativeData(first.getId()));

        AdInfo second = ad("b34", 0);
        second.name = "promo";
        View secondView = dispatch(second);
        // Closing by name finds the view through the info's name field.
        NativeAdProxy.getInstance().closeNativeAdByName("promo");
        assertNull(secondView.getParent());

        AdInfo styled = ad("b185", 7);
        View styledView = dispatch(styled);
        NativeAdProxy.getInstance().closeNativeAdById(styled.getId());
        assertNull(styledView.getParent());
    }

    @Test
    public void nativeDataPutIsWhatGetReturns() {
        // A holder with a null info is enough for a store, read and remove cycle keyed by the
        // plain int.
        ActivityHolder data = new ActivityHolder(RuntimeEnvironment.getApplication(), null);
        NativeAdProxy.getInstance().putNativeData(7, data);
        assertSame(data, NativeAdProxy.getInstance().getNativeData(7));
        NativeAdProxy.getInstance().removeNativeData(7);
        assertNull(NativeAdProxy.getInstance().getNativeData(7));
    }

    @Test
    public void countdownTypeStartsTheCountdownPageWithTheAdId() {
        AdInfo info = ad("h4", 0);
        // This type starts an activity instead of calling the provider, so the started intent is
        // read without idling the looper.
        NativeAdProxy.getInstance().dispatchAd(info, provider);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CountdownActivity.class.getName(), started.getComponent().getClassName());
        // The ad id travels as an int extra; the -1 default would show it was missing.
        assertEquals(info.getId(), started.getIntExtra("h112", -1));
    }

    @Test
    public void unknownStyleReportsAnErrorAndShowsNothing() {
        AdInfo info = ad("h11", 0);
        // An unknown styleKey makes dispatch fail with "b171" and also removes the stored data.
        info.styleKey = "other";
        assertFalse(NativeAdProxy.getInstance().dispatchAd(info, provider));
        assertEquals("b171", info.errorCode);
        assertNull(NativeAdProxy.getInstance().getNativeData(info.getId()));
    }

    @Test
    public void embeddedAdShowsItsDataThroughTheProvider() {
        AdInfo info = ad("h11", 0);
        Object data = NativeAdProxy.getInstance().getNativeData(info.getId());
        // openEmbeddedAd takes the holder itself, not an AdInfo, and must show synchronously,
        // since shown is read without idling.
        assertTrue(NativeAdProxy.getInstance().openEmbeddedAd((ActivityHolder) data, provider));
        assertEquals(EmbeddedAdView.class, shown.getClass());
        assertEquals("Title " + info.getId(), ((EmbeddedAdView) shown).titleView.getText().toString());
    }
}
