package com.sylelin.report;

/**
 * Logger输出报表引擎的日志, 并保存错误信息以便显示在Viewer中.
 */
public class Logger {
	public static String errorText = "";	//尚未显示的错误信息

	/**
	 * 调试级别为1或以上时输出.
	 * @param text String
	 */
	public static void debug(String text) {
		log(text, 1);
	}

	/**
	 * 调试级别不低于level时输出.
	 * @param text String
	 * @param level int
	 */
	public static void log(String text, int level) {
		if (EngineConfig.getDebugLevel() >= level) {
			log(text);
		}
	}

	/**
	 * 总是输出.
	 * @param text String
	 */
	public static void log(String text) {
		System.out.println("[ReportEngine] " + text);
	}

	/**
	 * 输出警告.
	 * @param text String
	 */
	public static void warn(String text) {
		System.err.println("[ReportEngine] WARN " + text);
	}

	/**
	 * 输出警告及异常.
	 * @param text String
	 * @param ex Exception
	 */
	public static void warn(String text, Exception ex) {
		warn(text + ": " + ex);
	}

	/**
	 * 输出错误, 并加入errorText.
	 * @param text String
	 */
	public static synchronized void error(String text) {
		System.err.println("[ReportEngine] ERROR " + text);
		errorText += ("".equals(errorText) ? "" : "; ") + text;
	}

	/**
	 * 输出错误及异常, 并加入errorText.
	 * @param text String
	 * @param ex Exception
	 */
	public static void error(String text, Exception ex) {
		error(text + ": " + ex);
	}

	/**
	 * 输出异常, 并加入errorText.
	 * @param ex Exception
	 */
	public static void error(Exception ex) {
		error(String.valueOf(ex));
	}
}
