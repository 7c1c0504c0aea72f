// Stand-in for the GDT ad SDK's interstitial listener (the stand-in only ever calls onNoAD).
package com.qq.e.ads.interstitial;

public interface InterstitialADListener {

	void onADReceive();

	void onNoAD(int errorCode);

	void onADClosed();
}
