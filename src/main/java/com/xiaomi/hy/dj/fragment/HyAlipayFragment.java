package com.xiaomi.hy.dj.fragment;

import android.os.Bundle;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.utils.ReporterUtils;

public class HyAlipayFragment extends BaseFragment {
	public static final String TAG = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPay(final String payType, final String orderInfo, String extendInfo) {
		Logger.e(Logger.DEF_TAG, Base64DecryptUtils.decrypt(
				new byte[] {}, 54)+ orderInfo + HexDecryptUtils.decrypt(new byte[]
						{}, 53)  + extendInfo);
		// Payment runs off the UI thread; results are posted back to the activity
		final Thread thread = new Thread(new HyAlipayFragment$1(this, orderInfo, payType));

		thread.start();
	}



	@Override
	public void onQuery(String status) {
		Logger.d(Logger.DEF_TAG, Base64DecryptUtils.decrypt(
				new byte[] {}, 236) + status);
		if(status.equals(Base64DecryptUtils.decrypt(new byte[] {}, 75))){
			Logger.d(Logger.DEF_TAG, Base64DecryptUtils.decrypt(
					new byte[] {}, 41));
			ReporterUtils.getInstance().report(169);
			callbackErrorcode(169);
		}
	}

}
