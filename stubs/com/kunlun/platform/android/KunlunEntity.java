// Stand-in for the Kunlun SDK's signed-in account: what its login hands back.
package com.kunlun.platform.android;

/**
 * Values here are fixed: getIndulge always gives "0", and getIpv4 a loopback address.
 */
public class KunlunEntity {
	private final String userId;
	private final String uname;
	private final String klsso;
	private final boolean isNewUser;

	KunlunEntity(String userId, String uname, String klsso, boolean isNewUser) {
		this.userId = userId;
		this.uname = uname;
		this.klsso = klsso;
		this.isNewUser = isNewUser;
	}

	public String getUserId() {
		return userId;
	}

	public String getUname() {
		return uname;
	}

	public String getKLSSO() {
		return klsso;
	}

	public String getIndulge() {
		return "0";
	}

	public boolean getIsNewUser() {
		return isNewUser;
	}

	public String getIpv4() {
		return "127.0.0.1";
	}
}
