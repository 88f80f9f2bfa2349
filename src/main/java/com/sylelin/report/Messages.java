/*
 * Keeps the fixed log texts as constants. Logger.warn and Logger.error receive them, and error
 * ones also reach the viewer's error message.
 */
package com.sylelin.report;

/**
 * Messages保存报表引擎写入日志的文本.
 */
public class Messages {
	/**
	 * The file name is built into the text from ReportEngine.PROPERTIES_FILE.
	 */
	public static final String LOADING_PROPERTIES = "Loading properties file " + ReportEngine.PROPERTIES_FILE;
	public static final String PROPERTIES_LOADED = "Properties loaded";
	public static final String ENGINE_STARTING = "Report engine starting";
	public static final String ENGINE_INIT_FAILED = "Report engine initialization failed";
	public static final String SET_ROOT_PATH = "Set root path: ";
	public static final String SET_VIRTUAL_PATH = "Set virtual path: ";
	public static final String SET_REAL_ROOT_PATH = "Set real root path: ";
	public static final String INIT_PROP_FILE = "Init properties from file: ";
	public static final String PROP_FILE_NOT_FOUND = "Properties file not found: ";
	public static final String ADD_DATASET = "Add data set: ";
	public static final String ADD_DATASET_EX = "Add data set (typed): ";
	/**
	 * Logged by DataSetConverter.collectionToXmlEx when reading a collection throws. Because it
	 * goes through Logger.error, it is also added to Logger.errorText.
	 */
	public static final String ADD_DATASET_FAILED = "Add data set failed";
	public static final String ADD_MODEL_EX = "Add model (typed): ";
	public static final String ADD_RELATION = "Add relation: ";
	/**
	 * The viewer tests expect this text in the ErrMessage parameter after a getXMLData call for a
	 * missing name.
	 */
	public static final String GET_XML_DATA_FAILED = "Get XML data failed";
	public static final String SAVE_XML_DATA_FAILED = "Save XML data to file failed";
	public static final String BIND_FILE = "Bind file: ";
	public static final String BIND_STREAM = "Bind stream: ";
	public static final String BIND_FAILED = "Bind failed";
	public static final String BIND_FAILED_REPORT = "Bind failed, report: ";
	public static final String BIND_COMPLETED = "Bind completed";
	/**
	 * Starts with a comma, so it is meant to follow another message in the same line.
	 */
	public static final String FILE_NAME_LABEL = ", file name: ";
	public static final String REPORT_LOAD_FAILED = "Report load failed: ";
	public static final String LICENSE_REQUIRED = "A registered license is required for this report";
	public static final String WRITING_DATASETS = "Writing data sets";
	public static final String NO_BOUND_DATA = "No bound data";
	public static final String VIEWER_CREATED = "Viewer created";
	public static final String CREATE_VIEWER_FAILED = "Create viewer failed";
	public static final String CREATE_HTML_VIEWER_FAILED = "Create HTML viewer failed";
	/**
	 * Put in front of the collected error text inside the viewer's ErrMessage parameter, as
	 * ViewerExportTest checks.
	 */
	public static final String ERR_MESSAGE_PREFIX = "Report engine error: ";
	public static final String ERR_MESSAGE_SUFFIX = "";
	public static final String NO_DATA_TO_EXPORT = "No data to export";
	public static final String EXPORT_FILE_PATH = "Export file path: ";
	public static final String EXPORT_PARAMETERS = "Export parameters: ";
	public static final String EXPORT_DATA = "Export data: ";
	public static final String EXPORT_FAILED = "Export failed: ";
	public static final String STREAM_OUT_FILE = "Stream out file: ";
	public static final String STREAM_OUT_REG_INFO = "Stream out registration info: ";
	public static final String STREAM_OUT_PASSWORD = "Stream out password: ";
	public static final String STREAM_OUT_TYPE = "Stream out type: ";
	/**
	 * Warned by EngineConfig.init when the properties stream cannot be read or closed.
	 */
	public static final String READ_PROP_FAILED = "Read properties failed";
}
