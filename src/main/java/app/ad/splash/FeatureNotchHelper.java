/*
 * Reports a notch from the package manager alone: true when the device declares the system feature
 * whose name HexDecryptUtils.decrypt returns.
 */
package app.ad.splash;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.lib.string.decrypt.HexDecryptUtils;

public final class FeatureNotchHelper extends DefaultNotchHelper {

	// region Implementation of DefaultNotchHelper

	@Override
	public boolean hasNotch(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String feature = HexDecryptUtils.decrypt(new byte[]{}, 130);
		return packageManager.hasSystemFeature(feature);
	}

	// endregion

}
