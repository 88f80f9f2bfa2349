/*
 * Keeps engine settings in static fields that every engine shares. init overwrites them from a
 * properties stream, and the getters read them back.
 */
package com.sylelin.report;

import java.io.InputStream;
import java.util.Properties;

/**
 * EngineConfig保存从MREngine.prop读取的引擎参数.
 */
public class EngineConfig {
	/**
	 * Becomes true only after a load succeeds. Tests clear it to make the engine load its settings
	 * again.
	 */
	public static boolean initialized = false;

	private static int debugLevel = 0;
	private static int cleanUpInterval = 30;
	private static int cleanUpExpiry = 60;
	private static String viewerVersion = "1,0,0,0";
	private static String codebase = "";
	private static boolean showPrintSetup = false;
	private static boolean embedData = true;

	/**
	 * 从输入流读取参数, 缺少的参数保持默认值.
	 * @param input InputStream
	 */
	public static synchronized void init(InputStream input) {
		Properties prop = new Properties();
		try {
			// If the load or close fails, the method returns with every value and the flag
			// unchanged.
			prop.load(input);
			input.close();
		} catch (Exception ex) {
			Logger.warn(Messages.READ_PROP_FAILED, ex);
			return;
		}
		// A missing key keeps the current value, which may come from an earlier init rather than
		// the default. A non-numeric value throws NumberFormatException, leaving the earlier keys
		// already assigned and the flag false.
		debugLevel = Integer.parseInt(prop.getProperty("DebugLevel", String.valueOf(debugLevel)).trim());
		cleanUpInterval = Integer.parseInt(prop.getProperty("CleanUpInterval", String.valueOf(cleanUpInterval)).trim());
		cleanUpExpiry = Integer.parseInt(prop.getProperty("CleanUpExpiry", String.valueOf(cleanUpExpiry)).trim());
		viewerVersion = prop.getProperty("ViewerVersion", viewerVersion).trim();
		codebase = prop.getProperty("Codebase", codebase).trim();
		// Only "true", in any letter case, gives true.
		showPrintSetup = Boolean.valueOf(prop.getProperty("ShowPrintSetup", String.valueOf(showPrintSetup)).trim()).booleanValue();
		initialized = true;
	}

	/**
	 * 调试级别.
	 * @return int
	 */
	public static int getDebugLevel() {
		return debugLevel;
	}

	/**
	 * 清理导出目录的间隔(分钟).
	 * @return int
	 */
	public static int getCleanUpInterval() {
		return cleanUpInterval;
	}

	/**
	 * 导出目录的过期时间(分钟).
	 * @return int
	 */
	public static int getCleanUpExpiry() {
		return cleanUpExpiry;
	}

	/**
	 * Viewer控件的cab版本号.
	 * @return String
	 */
	public static String getViewerVersion() {
		return viewerVersion;
	}

	/**
	 * Viewer控件cab的位置.
	 * @return String
	 */
	public static String getCodebase() {
		return codebase;
	}

	/**
	 * 是否显示打印设置.
	 * @return boolean
	 */
	public static boolean getShowPrintSetup() {
		return showPrintSetup;
	}

	/**
	 * 是否保存数据在生成的HTML文件中.
	 * @param value boolean
	 */
	public static void setEmbedData(boolean value) {
		embedData = value;
	}
}
