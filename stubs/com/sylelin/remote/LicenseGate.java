/*
 * 替身(stand-in): the client of the remote licence service, which can't be had here.
 * It always refuses: every check answers false, addTwo never answers 16, and no key,
 * setting or date changes that.
 */
package com.sylelin.remote;

/**
 * 远程许可证服务的替身, 总是拒绝.
 */
public class LicenseGate {
	public boolean isValid() {
		return false;
	}

	public boolean isRegistered() {
		return false;
	}

	public boolean verifyKey(String stamp) {
		return false;
	}

	public boolean checkKey(String source, int key) {
		return false;
	}

	public int addTwo(int value) {
		return 0;
	}

	public int addTen(int value) {
		return 0;
	}
}
