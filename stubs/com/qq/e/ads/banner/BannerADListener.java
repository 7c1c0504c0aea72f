// Stand-in for the GDT ad SDK's banner listener (the stand-in only ever calls onNoAD).
package com.qq.e.ads.banner;

public interface BannerADListener {

	void onADReceiv();

	void onNoAD(int errorCode);
}
