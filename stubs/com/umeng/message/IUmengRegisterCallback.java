// Stand-in for the Umeng push SDK's registration callback (the stand-in never registers, so never calls it).
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
