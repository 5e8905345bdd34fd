/*
 * Robolectric tests that build each native ad view from an ActivityHolder filled with a title,
 * button text and bitmap, then check its layout. Each test then hands the view to a provider,
 * which drops it into the activity's content frame, and clicks its close control. The tests share
 * one activity, its content frame and a close counter. setUp rebuilds the activity before every
 * test, so views from one test never reach the next. showAndClose is the common tail: it fails
 * unless showing attaches the view and one close click both fires the listener once and detaches
 * it.
 */
package ad.banner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.layout.RatioFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.callback.AdCloseListener;
import ad.callback.BaseAdView;
import ad.core.player.view.ActivityHolder;
import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ads.agent.base.Storage;
import app.R;
import app.core.ad.view.callback.PositionedAdView;

/** The native ad views, built from native data, shown through a provider and closed by their close control. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {
    private Activity activity;
    private ViewGroup content;
    /**
     * Counts onClose calls; showAndClose compares it before and after one click, so closes from
     * earlier steps do not matter.
     */
    private int closed;
    private final ActivityProvider provider = new ActivityProvider() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void containers(View adView, String tag) {
            content.addView(adView);
        }
    };

    @Before
    public void setUp() {
        // A fresh, fully set-up activity for each test, so the content frame starts without ad
        // views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    /**
     * Fills the fields the views read, over the given info: a title, the button text and a 40x30
     * bitmap.
     */
    private ActivityHolder data(AdInfo info) {
        ActivityHolder data = new ActivityHolder(activity, info);
        data.title = "Title";
        data.buttonText = "Open";
        data.setImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        return data;
    }

    /** Shows the view through the provider, then closes it with its close control. */
    private void showAndClose(BaseAdView view, View closeControl) {
        view.setOnCloseListener(new AdCloseListener() {
            @Override
            public void onClose() {
                closed++;
            }
        });
        view.setAdView(provider);
        // No looper is idled before this check, so setAdView must reach the provider
        // synchronously.
        assertSame(content, view.getParent());
        int before = closed;
        closeControl.performClick();
        assertEquals(before + 1, closed);
        // One click must both call the listener exactly once and take the view out of the content
        // frame.
        assertNull(view.getParent());
    }

    @Test
    public void gifAdSitsInItsBoxAndCloses() {
        AdInfo info = new AdInfo(1, "b185", "h19", 5);
        // These four extras size the GIF view's box; with these values the ad view ends up 300
        // wide and 360 high.
        info.setExtra("b59", "10");
        info.setExtra("b118", "20");
        info.setExtra("b209", "300");
        info.setExtra("b89", "400");
        GifAdView gif = new GifAdView(activity, data(info));
        assertEquals(300, gif.adView.getLayoutParams().width);
        assertEquals(360, gif.adView.getLayoutParams().height);
        // The close control is taken as the container's last child.
        showAndClose(gif, gif.container.getChildAt(gif.container.getChildCount() - 1));
    }

    @Test
    public void bannerAdShowsItsTextsAndCloses() {
        BannerAdView banner = new BannerAdView(activity, data(new AdInfo(2, "h234", "h19", 16)));
        // The title view shows the button text, so the expected text is "Open", not "Title".
        assertEquals("Open", banner.titleView.getText().toString());
        showAndClose(banner, banner.findViewById(R.id.view_ad_close));
    }

    @Test
    public void iconNativeBannerFillsItsBoxWithTheContentAndCloses() {
        ActivityHolder data = data(new AdInfo(3, "b185", "h19", 9));
        View media = new View(activity);
        data.setContentView(media);
        NativeBannerView banner = new NativeBannerView(activity, data);
        // The media view is placed in a parent that stretches to the full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) media.getParent()).getLayoutParams().width);
        showAndClose(banner, banner.closeButton);
    }

    @Test
    public void closeableBannerWidensTheHostContainerAndCloses() {
        CloseableAdView banner = new CloseableAdView(activity, data(new AdInfo(4, "t", "h19", 7)));
        int length = banner.getLayoutParams().width;
        // The banner's width must equal the width of the view that Storage keeps under "b40".
        assertEquals(length, Storage.getInstance().findView("b40").getLayoutParams().width);
        // contentWidth is not an int, so it is cast before being compared with MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, (int) banner.contentWidth);
        showAndClose(banner, banner.findViewById(R.id.closeBtn));
    }

    /** A positioned ad's info with its size (the keys are the tokens of the hidden names). */
    private static AdInfo positioned(int id) {
        // Style 0 and platform "any", plus the two size extras 200 and 150; callers add the margin
        // extras themselves or leave them out.
        AdInfo info = new AdInfo(id, "t", "h19", 0);
        info.platform = "any";
        info.setExtra("b212", "200");
        info.setExtra("h159", "150");
        return info;
    }

    @Test
    public void positionedAdShowsAndClosesWithItsCloseButton() {
        // its size comes from a screen size that stops at a hidden service name (0 x 0), so it is placed at the top
        AdInfo info = positioned(5);
        // With both margin extras present the view builds normally; the next test leaves them out.
        info.setExtra("b57", "10");
        info.setExtra("h100", "0");
        PositionedAdView ad = new PositionedAdView(activity, data(info));
        // The close button is looked up by a raw resource id.
        showAndClose(ad, ad.findViewById(0x7f0900bb));
    }

    @Test
    public void positionedAdWithoutItsMarginsReportsAnErrorAndShowsNothing() {
        AdInfo info = positioned(6);
        PositionedAdView ad = new PositionedAdView(activity, data(info));
        // A missing margin is recorded in errorCode while the view is being constructed, before
        // any show.
        assertNotNull(info.errorCode);
        ad.setAdView(provider);
        // With the error set, setAdView never reaches the provider, so the view has no parent.
        assertNull(ad.getParent());
    }

    @Test
    public void ratioFrameLayoutMeasuresByRatioInBothOrientations() {
        RatioFrameLayout layout = new RatioFrameLayout(activity);
        // With ratio 2 and an exact width of 200, the measured height is 200 / 2 = 100.
        layout.setRatio(2f);
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, layout.getMeasuredHeight());
        // After setScreenOrientation(0) the height leads: an exact 90 gives a width of 90 * 2 =
        // 180.
        layout.setScreenOrientation(0);
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        assertEquals(180, layout.getMeasuredWidth());
    }
}
