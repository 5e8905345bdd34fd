/*
 * Checks that HyAlipayFragment.onQuery leaves the error code at 0 for an unknown status. For the
 * status string given, it must set 169 and also pass 169 to ReporterUtils.
 */
package com.xiaomi.hy.dj.fragment;

import static org.junit.Assert.assertEquals;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.xiaomi.gamecenter.sdk.utils.ReporterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HyAlipayFragmentTest {

    @Test
    public void failedQueryStatusIsReportedAs169() {
        HyAlipayFragment fragment = new HyAlipayFragment();
        fragment.onQuery("other");
        assertEquals(0, fragment.getErrorCode());

        fragment.onQuery(Base64DecryptUtils.decrypt(new byte[0], 75));
        assertEquals(169, fragment.getErrorCode());
        // The newest report is the last element of the list.
        List<Integer> reported = ReporterUtils.getInstance().getReported();
        assertEquals(Integer.valueOf(169), reported.get(reported.size() - 1));
    }
}
