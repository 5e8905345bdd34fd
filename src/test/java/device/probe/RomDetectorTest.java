package device.probe;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RomDetectorTest {

    @Test
    public void vendorMatchWithEmptyBrandListIsFalse() {
        assertFalse(RomDetector.isVendorMatch());
    }
}
