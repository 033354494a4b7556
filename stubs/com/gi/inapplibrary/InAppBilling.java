package com.gi.inapplibrary;

import android.app.Activity;

/** Stand-in for the store's billing, which is not rebuilt here: every purchase is answered unpaid. */
public class InAppBilling {
	public interface PurchaseListener {
		void onPurchaseResult(boolean paid);
	}

	private static boolean paid = false;

	public static void purchase(Activity activity, String store, PurchaseListener listener) {
		listener.onPurchaseResult(paid);
	}
}
