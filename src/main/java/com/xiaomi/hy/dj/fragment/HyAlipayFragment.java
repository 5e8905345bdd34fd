/*
 * Handles a payment request by starting a background PayTask, which loads a payment class by
 * reflection, builds it with the hosting activity and calls a method with the order info and true.
 * The returned string is parsed into a PayResult, and its status picks one of three runnables that
 * are posted back to the UI thread. Each of them ends in the fragment's queryResult with the same
 * pay type, 4000 and 1000. onQuery separately reports and returns error code 169 when the status
 * it gets matches one value.
 */
package com.xiaomi.hy.dj.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.utils.ReporterUtils;
import com.xiaomi.hy.dj.model.PayResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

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
		final Thread thread = new Thread(new PayTask(this, orderInfo, payType));

		thread.start();
	}



	@Override
	public void onQuery(String status) {
		Logger.d(Logger.DEF_TAG, Base64DecryptUtils.decrypt(
				new byte[] {}, 236) + status);
		// status must not be null, or equals throws here.
		if(status.equals(Base64DecryptUtils.decrypt(new byte[] {}, 75))){
			Logger.d(Logger.DEF_TAG, Base64DecryptUtils.decrypt(
					new byte[] {}, 41));
			// The same code 169 goes both to the reporter and to the fragment's error callback.
			ReporterUtils.getInstance().report(169);
			callbackErrorcode(169);
		}
	}

	public static class PayTask
		implements Runnable
	{
		public final HyAlipayFragment fragment;
		public final String payInfo;
		public final String payType;

		public PayTask(HyAlipayFragment fragment, String payInfo, String payType)
		{
			this.fragment = fragment;
			this.payInfo = payInfo;
			this.payType = payType;
		}

		@Override
		public void run()
		{
			try
			{
				// The payment class is loaded reflectively and constructed with the hosting activity
				Class<?> clazz = Class.forName(HexDecryptUtils.decrypt(new byte[0], 150));
				Constructor<?> constructor = clazz.getConstructor(new Class[] { Activity.class });
				Object instance = constructor.newInstance(new Object[] { fragment.getActivity() });
				// The looked-up method must take a String and a primitive boolean; a different
				// signature throws NoSuchMethodException, which the catch below only logs.
				Method method = clazz.getMethod(HexDecryptUtils.decrypt(new byte[0], 31), new Class[] { String.class, Boolean.TYPE });
				String result = (String) method.invoke(instance, new Object[] { payInfo, Boolean.TRUE });
				PayResult payResult = new PayResult(result);
				String resultStatus = payResult.getResultStatus();
				Logger.d(Logger.DEF_TAG, Base64DecryptUtils.decrypt(new byte[0], 150) + payResult.toString());
				Activity activity;
				Runnable runnable;
				// All three branches read the activity the same way and differ only in the
				// runnable; a null resultStatus throws and lands in the catch.
				if (resultStatus.equals(Base64DecryptUtils.decrypt(new byte[0], 214)))
				{
					activity = fragment.getActivity();
					runnable = new QueryWithMessage(this);
				}
				else if (resultStatus.equals(HexDecryptUtils.decrypt(new byte[0], 50)))
				{
					activity = fragment.getActivity();
					runnable = new QueryOrderStatus(this);
				}
				else
				{
					activity = fragment.getActivity();
					runnable = new OtherResultQuery(this);
				}
				// getActivity returns null once the fragment is detached, so this throws and no
				// query follows.
				activity.runOnUiThread(runnable);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				Logger.e(Base64DecryptUtils.decrypt(new byte[0], 222), HexDecryptUtils.decrypt(new byte[0], 29));
			}
		}
	}

	public static class QueryWithMessage
		implements Runnable
	{
		public final PayTask parent;

		public QueryWithMessage(PayTask parent)
		{
			this.parent = parent;
		}

		@Override
		public void run()
		{
			// Runs on the UI thread because it changes the fragment's dialog before querying.
			Logger.d(Logger.DEF_TAG, Base64DecryptUtils.decrypt(new byte[0], 28));
			parent.fragment.dialog.setMessage(Base64DecryptUtils.decrypt(new byte[0], 18));
			parent.fragment.queryResult(parent.payType, 4000L, 1000L);
		}
	}

	/** The second result branch: the payment is not settled here, so its status is asked of the server as on success. */
	public static class QueryOrderStatus
		implements Runnable
	{
		public final PayTask parent;

		public QueryOrderStatus(PayTask parent)
		{
			this.parent = parent;
		}

		@Override
		public void run()
		{
			Logger.d(Logger.DEF_TAG, "pay result not final, querying the order");
			parent.fragment.queryResult(parent.payType, 4000L, 1000L);
		}
	}

	/** Any other result: as with a pending one, the server's order status decides. */
	public static class OtherResultQuery
		extends QueryOrderStatus
	{
		/**
		 * Adds no behaviour, so it runs QueryOrderStatus.run unchanged.
		 */
		public OtherResultQuery(PayTask parent)
		{
			super(parent);
		}
	}
}
