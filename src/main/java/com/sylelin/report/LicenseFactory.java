/*
 * Creates one LicenseGate when the class initializes and returns that same instance to every
 * caller.
 */
package com.sylelin.report;

import com.sylelin.remote.LicenseGate;

/**
 * LicenseFactory提供报表引擎的许可证验证对象.
 */
public class LicenseFactory {
	private static final LicenseGate license = new LicenseGate();

	/**
	 * 获取许可证验证对象.
	 * @return LicenseGate
	 */
	public static LicenseGate getLicense() {
		return license;
	}
}
