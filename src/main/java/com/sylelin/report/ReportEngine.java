/*
 * Collects named data sets and relations, packs them together with a report design file into one
 * in-memory zip archive, and turns that archive into HTML for a browser viewer control or into
 * exported files. A caller builds an engine, which loads configuration once and runs the license
 * checks. It then adds data through the addDataSet family and calls bind, which fills boundData.
 * createViewer, exportFile, getBoundDataText and saveBoundData* all work from that byte array, so
 * bind or loadBoundData* has to run first. The static streamOut and exportToBytes methods need no
 * instance: they work from a Base64-encoded path to a data snapshot saved earlier by
 * buildExportHtml.
 */
package com.sylelin.report;

import com.sylelin.remote.LicenseGate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ReportEngine是报表引擎的核心类,负责把报表设计文件与数据集绑定到一起,
 * 并且通过ReportViewer控件将数据显示在浏览器中.
 */
public class ReportEngine {
	protected boolean initialized = false;				//是否已初始化
	protected String sourceName;						//当前报表文件名
	/**
	 * Set once in the constructor to the same millisecond string as the first sourceName, and
	 * never changed afterwards. bindFromStream passes it to verifyKey, while sourceName is
	 * replaced on every bind.
	 */
	protected String startStamp;						//引擎启动时间截

	public static final String ENGINE_OBJECT_KEY = "MR_ENGINE_OBJECT";
	public static final String UID_KEY = "UID";

	/**
	 * Appended by bindFromFile when the given path lacks it, and cut off by buildExportHtml when
	 * it derives names.
	 */
	public static final String FILE_EXTENSION = ".mrf";	//报表文件扩展名
	/**
	 * Zip entry name prefixes written by bindFromStream. DATASETS_ marks raw XML strings,
	 * DATASETS_EX_ marks DataSetEntry objects, RELATIONS_ marks relation values and REPORT_ marks
	 * the design file itself.
	 */
	public static final String DATASETS_PREFIX = "DATASETS_";	//报表数据集前缀
	public static final String DATASETS_EX_PREFIX = "DATASETS_EX_";	//报表数据集前缀
	public static final String RELATIONS_PREFIX = "RELATIONS_";	//报表关联前缀
	public static final String REPORT_PREFIX = "REPORT_";		//报表表格前缀
	/**
	 * Joins a data set name and a foreign key name into one relation key, e.g. "Orders" and
	 * "CustId" give "Orders&&CustId".
	 */
	public static final String KEY_SEPARATOR = "&&";	//分隔符号
	/**
	 * Read from the classpath by the constructor, and only while EngineConfig is not yet
	 * initialized.
	 */
	public static final String PROPERTIES_FILE = "MREngine.prop";

	//导出文件目录
	private static final String EXPORT_DIR = "ExportFiles";

	private static String tag = "";

	/**
	 * These two fields are static, so the results of the first successful license check are shared
	 * by every later engine in the same class loader.
	 */
	private static boolean licenseVerified = false;
	private static int licenseKey = 0;

	private static final int BUFFER_SIZE = 2048;

	/**
	 * Each value is either a String stored by addDataSet(name, xmlString) or a DataSetEntry;
	 * getXMLData and bindFromStream branch on that type.
	 */
	private HashMap dataSets = new HashMap();			//报表数据集
	/**
	 * Maps "dsName&&fkName" keys to primary key values; a repeated pair overwrites the earlier
	 * value.
	 */
	private HashMap relations = new HashMap();			//关联描述
	private int unicodeMode = -1;				//-1:None 2:Output 0:Combine
	/**
	 * Passed to DataSetConverter.fromResultSet for each result set that is added.
	 */
	private boolean resetRS = true;

	/**
	 * Three prefixes are kept. rootPath is the URL prefix, kept with a leading and trailing "/".
	 * realRootPath is the file system prefix used to find report files and export folders.
	 * virtualPath is a further URL prefix, kept without a trailing "/".
	 */
	protected String rootPath = "/";
	protected String realRootPath = "/";
	protected String virtualPath = "";
	protected String currentFileName = "";
	/**
	 * Starts as a random value from the constructor. buildExportHtml uses it as a folder name, so
	 * each engine writes its exports to its own folder.
	 */
	protected String sessionId = "";
	/**
	 * Cleared whenever a constructor check fails or throws; info() reports on it.
	 */
	private boolean licensed = true;

	//内部参数
	protected String viewerId = "MRViewer";
	protected boolean showNow = true;
	protected String width = "100%";
	protected String height = "100%";
	protected boolean simple = false;
	protected String version = "";
	protected String reportCenter = "ReportCenter.jsp";
	/**
	 * Zero selects the embedded OBJECT page; any other value selects the export page.
	 */
	protected int viewerType = 0;
	private String showPrintSetup = "false";
	private String invisibleButtons = "";
	private boolean showProgressDialog = false;
	private boolean multiLanguage = false;
	protected boolean forceEmbed = false;

	/**
	 * Replaced by a successful bindFromStream or by loadBoundDataFromStream. Every viewer and
	 * export method reads it.
	 */
	protected byte[] boundData = null;						//绑定后的数据流

	private static String lastMessage;
	private static InputStream defaultStream;

	/**
	 * 创建一个ReportEngine类的实例.
	 * @throws Exception
	 */
	public ReportEngine() throws Exception {
		// Uses the non-extended verify id, which is 6.
		this(false);
	}

	/**
	 * 创建一个ReportEngine类的实例.
	 * @param extended 是否使用扩展模式进行许可验证
	 * @throws Exception
	 */
	public ReportEngine(boolean extended) throws Exception {
		// The constructor is declared to throw, but any exception here is logged and only marks
		// the engine as unlicensed.
		try {
			// A failure while loading the classpath properties is ignored, so the engine still
			// starts with whatever configuration EngineConfig already holds.
			if (!EngineConfig.initialized) {
				try {
					Logger.debug(Messages.LOADING_PROPERTIES);
					initProp(this.getClass().getClassLoader().getResourceAsStream(PROPERTIES_FILE));
					Logger.debug(Messages.PROPERTIES_LOADED);
				} catch (Exception ex) {
					//no properties file found
				}
			}

			Logger.debug(Messages.ENGINE_STARTING);
			// sourceName starts as the current time in milliseconds and is copied to startStamp;
			// bind later overwrites sourceName with the report path.
			sourceName = String.valueOf(System.currentTimeMillis());
			startStamp = sourceName;
			// "S" plus the absolute value of a random long gives a per-engine export folder name,
			// such as "S12345".
			sessionId = "S" + String.valueOf(Math.abs(new SecureRandom().nextLong()));

			//授权验证
			LicenseGate license = LicenseFactory.getLicense();
			// The checks below run in order, and each failure returns early with licensed set to
			// false.
			synchronized (this) {
				if (!license.isValid()) {
					licensed = false;
					return;
				}

				//获取许可证
				int verifyId = extended ? 7 : 6;
				// Once true, this flag stays true for all later engines. A false result is asked
				// for again by the next engine that is constructed.
				if (!licenseVerified) {
					licenseVerified = license.addTwo(verifyId) == 16;
				}
				if (!licenseVerified) {
					licensed = false;
					return;
				}

				// Fetched only while still zero, then reused by every engine when bindFromStream
				// calls checkKey.
				if (licenseKey == 0) {
					licenseKey = license.addTen(2);
				}
			}
		} catch (Exception ex) {
			Logger.warn(Messages.ENGINE_INIT_FAILED, ex);
			licensed = false;
		}
	}

	/**
	 * 获取引擎许可证信息
	 * @return String
	 */
	public String info() {
		// Returns a fixed message when any constructor check failed, and null otherwise, so
		// callers can test for null to see that the engine is licensed.
		if (!licensed){
			byte[] byteChecks = new byte[]{67, 104, 101, 99, 107, 32, 108, 105, 99, 101, 110, 115, 101, 32, 102, 97, 105,
					108, 101, 100, 46};
			return new String(byteChecks);
		}else {
			return null;
		}
	}

	/**
	 * 设置Unicode编码处理信息.
	 * @param optUnicode int 0-None, 1-Output, 2-Combine
	 */
	public void setUnicodeOption(int optUnicode) {
		// Maps the public option to the internal code: 0 gives -1, 1 gives 2 and 2 gives 0. Any
		// other value leaves the mode unchanged. The mode is read each time data is added, so a
		// change here affects only data sets added afterwards.
		switch (optUnicode) {
			case 0:
				unicodeMode = -1;
				break;
			case 1:
				unicodeMode = 2;
				break;
			case 2:
				unicodeMode = 0;
				break;
		}
	}

	/**
	 * 设置RS绑定过后是否自动复位
	 * @param value boolean
	 */
	public void setResetRS(boolean value) {
		resetRS = value;
	}

	/**
	 * 设置正式环境下的根路径.
	 * @param rootPath String
	 */
	public void setRootPath(String rootPath) {
		// A null argument throws NullPointerException. Otherwise the path ends up with a slash at
		// both ends, e.g. "reports" becomes "reports/" and then "/reports/".
		this.rootPath = rootPath;

		if (!this.rootPath.endsWith("/")) {
			this.rootPath += "/";
		}
		if (!this.rootPath.startsWith("/")) {
			this.rootPath = "/" + this.rootPath;
		}
		Logger.debug(Messages.SET_ROOT_PATH + this.rootPath);
	}

	/**
	 * 设置虚拟路径
	 * @param virtualPath String
	 */
	public void setVirtualPath(String virtualPath) {
		// Every trailing slash is removed first, then a leading one is added. "app//" becomes
		// "/app", and "/" becomes "" and then "/" again; that is why the HTML builders test for
		// "/" and use an empty prefix in that case.
		this.virtualPath = virtualPath;
		while (this.virtualPath.endsWith("/")) {
			this.virtualPath = this.virtualPath.substring(0, this.virtualPath.length() - 1);
		}
		if (!this.virtualPath.startsWith("/")) {
			this.virtualPath = "/" + this.virtualPath;
		}
		Logger.debug(Messages.SET_VIRTUAL_PATH + this.virtualPath);
	}

	/**
	 * 设置正式环境下的物理路径(使用bind(reportFile)时有效).
	 * @param realPath String
	 */
	public void setRealRootPath(String realPath) {
		realRootPath = realPath;

		// A separator is added only when neither the platform separator nor "/" ends the path, so
		// "/var/www" becomes "/var/www/"; the start of the path is left as given.
		if (!this.realRootPath.endsWith(File.separator) && !this.realRootPath.endsWith("/")) {
			realRootPath += File.separator;
		}
		Logger.debug(Messages.SET_REAL_ROOT_PATH + realRootPath);
	}

	/**
	 * 从InputStream初始化参数.
	 * @param input InputStream
	 */
	public void initProp(InputStream input) {
		EngineConfig.init(input);
	}

	/**
	 * 从文件初始化参数.
	 * @param file String
	 */
	public void initProp(String file) {
		try {
			Logger.debug(Messages.INIT_PROP_FILE + file);
			// A missing file is only logged at debug level, and the configuration stays as it was.
			EngineConfig.init(new FileInputStream(file));
		} catch (FileNotFoundException ex) {
			Logger.debug(Messages.PROP_FILE_NOT_FOUND + ex);
		}
	}

	/**
	 * 读取结果集（可以读取多次）.
	 * @param name String
	 * @param rs ResultSet
	 * @return int
	 */
	public int addDataSet(String name, ResultSet rs) {
		return addDataSet(name, rs, null, null);
	}

	/**
	 * 读取结果集传递变量（可以读取多次）.
	 * @param name String
	 * @param rs ResultSet
	 * @param weekExpr String
	 * @param monthExpr String
	 * @return int
	 */
	public int addDataSet(String name, ResultSet rs, String weekExpr, String monthExpr) {
		Logger.debug(Messages.ADD_DATASET + name + " " + weekExpr + " " + monthExpr);

		try {
			// The result set is converted right away, using the current unicodeMode and resetRS.
			// If the name is already present, the new rows are merged into the existing entry and
			// the combined count is returned. If that name holds a raw XML string, the cast fails
			// and the call returns 0 without changing the map.
			DataSetEntry entry = DataSetConverter.fromResultSet(rs, weekExpr, monthExpr, unicodeMode, resetRS);
			if (dataSets.containsKey(name)) {
				DataSetEntry existEntry = (DataSetEntry) dataSets.get(name);
				existEntry.merge(entry);
				dataSets.put(name, existEntry);
				return existEntry.getRecordCount();
			} else {
				dataSets.put(name, entry);
				return entry.getRecordCount();
			}
		} catch (Exception ex) {
			Logger.error(Messages.ADD_DATASET_FAILED, ex);
			return 0;
		}
	}

	/**
	 * 读取DataSource(可以读取多次).
	 * @param name String
	 * @param dsc DataSetConverter
	 * @return int
	 */
	public int addDataSet(String name, DataSetConverter dsc) {
		return addDataSet(name, new DataSetConverter[] {dsc});
	}

	/**
	 * 读取DataSource数组(可以读取多次).
	 * @param name String
	 * @param dsc DataSetConverter[]
	 * @return int
	 */
	public int addDataSet(String name, DataSetConverter[] dsc) {
		Logger.debug(Messages.ADD_DATASET + name);

		try {
			// Follows the same merge rules as the ResultSet overload. The converters are read with
			// the current unicodeMode, and any failure returns 0.
			DataSetEntry entry = DataSetConverter.fromConverters(dsc, unicodeMode);
			if (dataSets.containsKey(name)) {
				DataSetEntry existEntry = (DataSetEntry) dataSets.get(name);
				existEntry.merge(entry);
				dataSets.put(name, existEntry);
				return existEntry.getRecordCount();
			} else {
				dataSets.put(name, entry);
				return entry.getRecordCount();
			}
		} catch (Exception ex) {
			Logger.error(Messages.ADD_DATASET_FAILED, ex);
			return 0;
		}
	}

	/**
	 * 读取任意对象集合(可以读取多次).
	 * @param name String
	 * @param bo Collection
	 * @return int
	 */
	public int addDataSet(String name, Collection bo) {
		Logger.debug(Messages.ADD_DATASET + name);
		//Collection转换

		DataSetConverter.collectionToXml(bo, unicodeMode, name, dataSets);
		return (bo == null) ? 0 : bo.size();
	}

	/**
	 * 直接读取XML格式的字符串.
	 * @param name String
	 * @param xmlString String
	 * @return int
	 */
	public int addDataSet(String name, String xmlString) {
		Logger.debug(Messages.ADD_DATASET + name);
		// The string is stored as given and replaces any earlier entry of that name; nothing is
		// merged. The return is always 0. bindFromStream writes it under DATASETS_.
		dataSets.put(name, xmlString);
		return 0;
	}

	/**
	 * 读取任意对象, 与addDataSet相同作用.
	 * @param name String
	 * @param bo Object
	 * @return int
	 */
	public int addModel(String name, Object bo) {
		// Wraps the single object in a one-element list, so a successful call returns 1.
		Collection col = new ArrayList();
		col.add(bo);
		return addDataSet(name, col);
	}

	/**
	 * 读取任意对象集合(可以读取多次)
	 * @param name String
	 * @param bo Collection
	 * @return int
	 */
	public int addDataSetEx(String name, Collection bo) {
		// Uses -1 as the default type.
		return addDataSetEx(name, bo, -1);
	}

	/**
	 * 读取任意对象集合(可以读取多次)
	 * @param name String
	 * @param bo Collection
	 * @param nType int
	 * @return int
	 */
	public int addDataSetEx(String name, Collection bo, int nType) {
		Logger.debug(Messages.ADD_DATASET_EX+ name + " " + nType);

		//Collection转换
		DataSetConverter.collectionToXmlEx(bo, unicodeMode, name, dataSets, nType);
		return (bo == null) ? 0 : bo.size();
	}

	/**
	 * 读取任意对象, 与addCollectionEx相同作用
	 * @param name String
	 * @param bo Object
	 * @return int
	 */
	public int addModelEx(String name, Object bo) {
		// Uses -1 as the default type, as addDataSetEx does.
		return addModelEx(name, bo, -1);
	}

	/**
	 * 读取任意对象, 与addCollectionEx相同作用
	 * @param name String
	 * @param bo Object
	 * @return int
	 */
	public int addModelEx(String name, Object bo, int nType) {
		Logger.debug(Messages.ADD_MODEL_EX + name + " " + nType);

		// Wraps the single object in a one-element list, so the return is 1.
		Collection col = new ArrayList();
		col.add(bo);
		return addDataSetEx(name, col, nType);
	}

	/**
	 * 取出指定名字的数据集对应的XML数据
	 * @param name String
	 * @return String
	 */
	public String getXMLData(String name) {
		try {
			// An unknown name gives null, which passes the cast and then throws on getXMLData; the
			// catch turns that into "".
			Object o = dataSets.get(name);
			if (o instanceof String) {
				return (String)o;
			}else {
				DataSetEntry entry = (DataSetEntry)o;
				return entry.getXMLData();
			}
		} catch (Exception ex) {
			Logger.error(Messages.GET_XML_DATA_FAILED, ex);
			return "";
		}
	}

	/**
	 * 将指定名字的数据集对应的XML数据存入文件
	 * @param name String
	 * @param fileName String
	 */
	public void saveXMLDataToFile(String name, String fileName) {
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			// Writes the bytes in the platform default charset. An unknown name writes an empty
			// file, and any error is only logged.
			fos.write(getXMLData(name).getBytes());
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			Logger.error(Messages.SAVE_XML_DATA_FAILED, ex);
		}
	}

	/**
	 * 添加数据集之间的关联关系
	 * @param dsName String
	 * @param fkName String
	 * @param pkValue String
	 */
	public void addRelation(String dsName, String fkName, String pkValue) {
		Logger.debug(Messages.ADD_RELATION + dsName + KEY_SEPARATOR + fkName + "=" + pkValue);

		// The key is dsName and fkName joined by "&&"; bindFromStream writes each key under the
		// RELATIONS_ prefix.
		relations.put(dsName + KEY_SEPARATOR + fkName, pkValue);
	}

	/**
	 * 将结果绑定成字节数组.
	 * 使用rootPath作为路径前缀
	 * @param reportFile String
	 * @return byte[]
	 */
	public byte[] bind(String reportFile) {
		// With rootPath "/r/" and realRootPath "/var/www/", the report "sales" gives sourceName
		// "/r/sales" and reads the file "/var/www/sales.mrf".
		sourceName = rootPath + reportFile;
		return bind(reportFile, null);
	}

	/**
	 * 将结果绑定成字节数组.
	 * @param reportFile String
	 * @param source String 如果为null则使用rootPath作为路径前缀，否则使用source 作为输入
	 * @return byte[]
	 */
	public byte[] bind(String reportFile, String source) {
		//取出报表文件
		if (source == null) {
			// sourceName is the value that bindFromStream later passes to checkKey, so it is set
			// before the file is read.
			sourceName = rootPath + reportFile;
			Logger.debug("Bind using RealRootPath: " + realRootPath + reportFile);
			return bindFromFile(reportFile, realRootPath + reportFile);
		} else {
			sourceName = source;
			Logger.debug("Bind using FileName: " + source);
			return bindFromFile(reportFile, source);
		}
	}

	/**
	 * 从文件读取并绑定
	 * @param source String 报表文件名
	 * @param fileName String 报表文件路径
	 * @return byte[]
	 */
	protected byte[] bindFromFile(String source, String fileName) {
		byte[] byteData = null;

		try {
			// Leading slashes are removed because this name becomes part of a zip entry name and
			// of currentFileName, e.g. "/a/b" becomes "a/b".
			while (source.startsWith("/")) {
				source = source.substring(1, source.length());
			}
			if (!fileName.endsWith(FILE_EXTENSION)) {
				fileName += FILE_EXTENSION;
			}
			Logger.debug(Messages.BIND_FILE + source + "[" + fileName + "]");

			// If the file is missing, the exception is logged and null is returned, leaving
			// boundData as it was. The log line shows currentFileName from the previous bind,
			// since bindFromStream was not reached.
			if (new File(fileName).exists()) {
				byteData = bindFromStream(source, new FileInputStream(fileName));
			} else {
				throw new FileNotFoundException(Messages.REPORT_LOAD_FAILED + fileName);
			}
		} catch (FileNotFoundException fe) {
			Logger.warn(Messages.BIND_FAILED, fe);
			Logger.debug(Messages.BIND_FAILED_REPORT + currentFileName + Messages.FILE_NAME_LABEL + fileName);
		}

		return byteData;
	}

	/**
	 * 从引入打开一个流并进行数据绑定.
	 * @param source String 报表文件名
	 * @param inputReport InputStream 报表的文件流输入
	 * @return byte[]
	 */
	protected byte[] bindFromStream(String source, InputStream inputReport) {
		// At debug level 2 or higher, the full data set map is logged before binding.
		if (EngineConfig.getDebugLevel() >= 2) {
			Logger.log(dataSets.toString(), 2);
		}

		try {
			// Set before the license checks, so buildExportHtml derives its folder names from this
			// report even when the bind then fails.
			currentFileName = source;

			//授权验证
			LicenseGate license = LicenseFactory.getLicense();
			// If either key check fails, the method returns null and boundData is not touched; the
			// finally block still closes the input.
			if (!license.verifyKey(startStamp)) {
				return null;
			}
			if (!license.checkKey(sourceName, licenseKey)) {
				return null;
			}

			Logger.debug(Messages.BIND_STREAM + source + "[" + inputReport + "]");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(bos));
			// The design file goes in first, as the REPORT_ entry. A result of -2 and any other
			// non-zero result each become an exception, which the catch below turns into null.
			int n = writeZipStream(zos, REPORT_PREFIX + source, inputReport);
			if (n == -2) {
				throw new Exception(Messages.REPORT_LOAD_FAILED + source + "[" + inputReport + "]\r\n" + Messages.LICENSE_REQUIRED);
			} else if (n != 0) {
				throw new Exception(Messages.REPORT_LOAD_FAILED + source + "[" + inputReport + "]");
			}
			Logger.debug(Messages.WRITING_DATASETS);
			// The entries follow HashMap iteration order. Raw strings go under DATASETS_ and
			// DataSetEntry objects go under DATASETS_EX_ as their toBytes form.
			for (int i = 0; i < dataSets.size(); i++) {
				String sKey = (String) dataSets.keySet().toArray()[i];
				Object value = dataSets.get(sKey);
				if (value instanceof String) {
					writeZipEntryText(zos, DATASETS_PREFIX + sKey, (String)value);
				}else {
					writeZipEntry(zos, DATASETS_EX_PREFIX + sKey, ((DataSetEntry)value).toBytes());
				}
			}
			for (int i = 0; i < relations.size(); i++) {
				String sKey = (String) relations.keySet().toArray()[i];
				writeZipEntryText(zos, RELATIONS_PREFIX + sKey, (String) relations.get(sKey));
			}
			// Closing finishes the archive and flushes the buffered layer into bos; reading bos
			// before this would give a truncated zip.
			zos.close();
			// boundData is replaced only when the whole archive was written.
			boundData = bos.toByteArray();
			Logger.debug(Messages.BIND_COMPLETED);
			return boundData;
		} catch (Exception e) {
			Logger.warn(Messages.BIND_FAILED, e);
			Logger.debug(Messages.BIND_FAILED_REPORT + source);
			return null;
		} finally {
			try {
				// The report stream is closed on every path, including the early license returns
				// and failures.
				inputReport.close();
			} catch (Exception e1) {}
		}
	}

	//写入zip文件
	private void writeZipEntry(ZipOutputStream zos, String fName, byte[] data) throws IOException {
		// Copies the data in 2048-byte chunks into a new entry. The entry is left open; the next
		// putNextEntry or close of the zip stream closes it.
		BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(data), BUFFER_SIZE);
		byte[] bytesIn = new byte[BUFFER_SIZE];
		int readSize = 0;
		ZipEntry zipEntry = new ZipEntry(fName);
		zos.putNextEntry(zipEntry);
		while ((readSize = bis.read(bytesIn, 0, BUFFER_SIZE)) != -1) {
			zos.write(bytesIn, 0, readSize);
		}
		bis.close();
	}

	private void writeZipEntryText(ZipOutputStream zos, String fName, String text) throws IOException {
		// Encodes the text in the platform default charset.
		writeZipEntry(zos, fName, text.getBytes());
	}

	/**
	 * Returns 0 on success, -2 when the license is not registered and the first byte of the report
	 * is 0xf1, and -1 on any exception.
	 */
	private int writeZipStream(ZipOutputStream zos, String fName, InputStream inputReport) {
		int result = 0;
		try {
			BufferedInputStream bis = new BufferedInputStream(inputReport, BUFFER_SIZE);
			byte[] bytesIn = new byte[BUFFER_SIZE];
			int readSize = 0;
			ZipEntry zipEntry = new ZipEntry(fName);
			zos.putNextEntry(zipEntry);
			//Verify valid license or not
			readSize = bis.read();
			if (!LicenseFactory.getLicense().isRegistered()) {
				if (readSize == 0xf1) {
					return -2;
				}
			}
			zos.write((byte)readSize);
			//End of verify license
			while ((readSize = bis.read(bytesIn, 0, BUFFER_SIZE)) != -1) {
				zos.write(bytesIn, 0, readSize);
			}
			bis.close();
		} catch (Exception e) {
			Logger.error("zstream: " + e);
			result = -1;
		}
		return result;
	}

	/**
	 * True for null, for the empty string and for strings of only whitespace.
	 */
	private boolean isBlank(String paramValue) {
	  return paramValue == null || "".equals(paramValue.trim());
	}

	/**
	 * 创建报表查看器
	 * @return String
	 */
	public String createViewer() {
		// viewerType 0 gives the embedded OBJECT page; any other value gives the export page.
		return (viewerType != 0) ? buildExportHtml() : buildViewerHtml();
	}

	/**
	 * 创建报表查看器(与createViewer相同)
	 * @return String
	 */
	public String CreateViewer() {
		return createViewer();
	}

	/**
	 * 创建报表查看器
	 * @param paramValues String
	 * @return String
	 */
	public String createViewer(String paramValues) {
		// The argument replaces viewerId, so it may be a plain id or a full "Key=Value;..." option
		// list.
		this.setId(paramValues);
		return createViewer();
	}

	//分析Viewer控件参数
	private void parseViewerOptions() {
		// An '=' anywhere in viewerId switches to option-list mode.
		if (viewerId.indexOf('=') != -1) {
			StringBuffer parsedStr = new StringBuffer();
			// Each ';' becomes a line break and each double quote is dropped, so Properties.load
			// sees one key per line, e.g. Id="V1";Width=600 becomes "Id=V1\r\nWidth=600".
			for (int i = 0; i < viewerId.length(); i++) {
				if (viewerId.charAt(i) == ';') {
					parsedStr.append("\r\n");
				}else if (viewerId.charAt(i) != '"') {
					parsedStr.append(viewerId.charAt(i));
				}
			}
			Properties paramValues = new Properties();
			try {
				// A load failure is ignored, and every key then falls back to the defaults below.
				paramValues.load(new ByteArrayInputStream(parsedStr.toString().getBytes()));
			} catch (Exception e) {
			}

			// Blank string options fall back to defaults. Boolean options can only move one way:
			// ShowNow can only turn off, while Simple, ShowProgressDialog and MultiLanguage can
			// only turn on. viewerId is left holding just the Id, so a later call takes the else
			// branch and does not parse the list again.
			viewerId = isBlank(paramValues.getProperty("Id")) ? "MRViewer" : paramValues.getProperty("Id");
			showNow = ("false".equalsIgnoreCase(paramValues.getProperty("ShowNow"))) ? false : showNow;
			width = isBlank(paramValues.getProperty("Width")) ? "100%" : paramValues.getProperty("Width");
			height = isBlank(paramValues.getProperty("Height")) ? "100%" : paramValues.getProperty("Height");
			simple = ("true".equalsIgnoreCase(paramValues.getProperty("Simple"))) ? true : simple;
			version = isBlank(paramValues.getProperty("Version")) ? EngineConfig.getViewerVersion() : paramValues.getProperty("Version");
			// A RootPath taken from the list is used as given, without the slash handling done by
			// setRootPath.
			rootPath = isBlank(paramValues.getProperty("RootPath")) ? rootPath : paramValues.getProperty("RootPath");
			reportCenter = isBlank(paramValues.getProperty("ReportCenter")) ? reportCenter : paramValues.getProperty("ReportCenter");
			showPrintSetup = isBlank(paramValues.getProperty("ShowPrintSetup")) ? String.valueOf(EngineConfig.getShowPrintSetup()) : paramValues.getProperty("ShowPrintSetup");
			invisibleButtons = isBlank(paramValues.getProperty("InvisibleButtons")) ? invisibleButtons : paramValues.getProperty("InvisibleButtons");
			showProgressDialog = "true".equalsIgnoreCase(paramValues.getProperty("ShowProgressDialog")) ? true : showProgressDialog;
			multiLanguage = "true".equalsIgnoreCase(paramValues.getProperty("MultiLanguage")) ? true : multiLanguage;
		}else {
			// Only blank fields are filled in. Note that a blank reportCenter becomes
			// "ReportCenter", with no extension.
			viewerId = isBlank(viewerId) ? "MRViewer" : viewerId;
			width = isBlank(width) ? "100%" : width;
			height = isBlank(height) ? "100%" : height;
			version = isBlank(version) ? EngineConfig.getViewerVersion() : version;
			rootPath = isBlank(rootPath) ? "/" : rootPath;
			reportCenter = isBlank(reportCenter) ? "ReportCenter" : reportCenter;
			showPrintSetup = isBlank(showPrintSetup) ? String.valueOf(EngineConfig.getShowPrintSetup()) : showPrintSetup;
		}
	}

	//生成嵌入ReportViewer的HTML文件
	protected String buildViewerHtml() {
		String result = "";

		try {
			// Missing bound data becomes an empty array so the page still renders. This changes
			// the field, so a later exportFile sees length 0 and returns false.
			if (boundData == null) {
				Logger.warn(Messages.NO_BOUND_DATA);
				boundData = new byte[0];
			}
			parseViewerOptions();

			StringBuffer sb = new StringBuffer("");
			String codebase = EngineConfig.getCodebase();
			// An empty configured codebase is built from the paths, and a virtualPath of "/" is
			// dropped to avoid a double slash: "/app" and "/r/" give "/app/r/Viewer/".
			if ("".equals(codebase)) {
				codebase = (("/".equals(virtualPath)) ? "" : virtualPath) + rootPath + "Viewer/";
			}
			if (!codebase.endsWith("/")) {
				codebase += "/";
			}
			// When enabled, the language control is emitted before the viewer object.
			if (multiLanguage) {
				sb.append("<OBJECT classid=\"clsid:6A068EF3-AB60-4511-92A8-F99ACB82BB08\" style=\"display:none\"\n");
				sb.append("\t  codebase=\"" + codebase + "MRLang.cab#version=" + version + "\">\n");
				sb.append("</OBJECT>\n");
			}
			sb.append("<OBJECT id=\"" + viewerId + "\"\n");
			sb.append("\t  classid=\"clsid:FD44D72B-E01D-435C-8CAB-EF68843C2A12\"\n");
			sb.append("\t  width=" + width + " height=" + height + "\n");
			sb.append("\t  codebase=\"" + codebase + "MRViewer.cab#version=" + version + "\">\n");
			if (simple) {
				sb.append("\t  <PARAM NAME=\"Simple\" VALUE=\"true\">\n");
			}
			// Only "true", in any letter case, turns this parameter on.
			if (Boolean.valueOf(showPrintSetup).booleanValue()) {
				sb.append("\t  <PARAM NAME=\"ShowPrintSetup\" VALUE=\"true\">\n");
			}
			sb.append("\t  <PARAM NAME=\"EmbedData\" VALUE=\"true\">\n");
			if (!"".equals(invisibleButtons)) {
				sb.append("\t  <PARAM NAME=\"InvisibleButtons\" VALUE=\"" + invisibleButtons + "\">\n");
			}
			if (showProgressDialog) {
				sb.append("\t  <PARAM NAME=\"ShowProgressDialog\" VALUE=\"true\">\n");
			}
			// Pending logger error text is shown in the control once and then cleared, whether or
			// not any was present.
			if (!"".equals(Logger.errorText)) {
				sb.append("\t  <PARAM NAME=\"ErrMessage\" VALUE=\"" + Messages.ERR_MESSAGE_PREFIX + Logger.errorText + Messages.ERR_MESSAGE_SUFFIX + "\">\n");
			}
			Logger.errorText ="";
			sb.append("</OBJECT>\n");
			// The bound archive is embedded, encoded, in a hidden textarea. The script calls Init
			// and then GetReport on its value, and calls Preview only when showNow is set.
			sb.append("<TEXTAREA id=\"MRVIEWER_DATA\" style=\"display:none\">" + DataSetConverter.encodeBytes(boundData) + "</TEXTAREA>\n");

			sb.append("<SCRIPT LANGUAGE=\"JavaScript\">\n");
			sb.append("<!--\n");
			sb.append("    document.all(\"" + viewerId + "\").Init(window,document);\n");
			sb.append("    document.all(\"" + viewerId + "\").GetReport(document.all(\"MRVIEWER_DATA\").value);\n");
			if (showNow) {
				sb.append("    document.all(\"" + viewerId + "\").Preview();\n");
			}
			sb.append("//-->\n");
			sb.append("</SCRIPT>\n");

			result = sb.toString();
			Logger.debug(Messages.VIEWER_CREATED);
		} catch (Exception e) {
			// On failure the method returns the empty string.
			Logger.error(Messages.CREATE_VIEWER_FAILED, e);
		}
		return result;
	}

	//生成导出用的HTML查看器
	protected String buildExportHtml() {
		String result = "";

		try {
			parseViewerOptions();

			// Names come from currentFileName. For "sales/q1", the start is 6 and the end is 8,
			// which gives shortName "q1" and absoluteName "sales/q1".
			int iStartIndex = (currentFileName.lastIndexOf("/") == -1) ? 0 : currentFileName.lastIndexOf("/") + 1;
			int iEndIndex = (currentFileName.indexOf(FILE_EXTENSION) == -1) ? currentFileName.length() : currentFileName.indexOf(FILE_EXTENSION);
			String shortName = currentFileName.substring(iStartIndex, iEndIndex);
			String absoluteName = currentFileName.substring(0, iEndIndex);

			// With virtualPath "/app", rootPath "/r/" and sessionId "S42", this gives
			// "/app/r/ExportFiles/S42/sales/q1/q1". The real paths use File.separator between the
			// fixed parts, but absoluteName keeps its own "/".
			String baseDir = ("/".equals(virtualPath) ? "" : virtualPath) + rootPath + EXPORT_DIR + "/" + sessionId + "/" + absoluteName + "/" + shortName;
			String realBaseDir = realRootPath + EXPORT_DIR + File.separator;
			String realTargetDir = realRootPath + EXPORT_DIR + File.separator + sessionId + File.separator + absoluteName + File.separator;
			String realTargetUrl = realTargetDir + shortName;

			String id = "";
			// parseViewerOptions has already cut an option list down to its Id, so the else branch
			// is taken only when that Id itself contains '='.
			if (viewerId.indexOf('=') == -1) {
				id = "Id=" + viewerId + ";" + "Width=" + width + ";" + "Height=" + height + ";" +
					 "ShowNow=" + showNow + ";" + "Simple=" + simple + ";" + "InvisibleButtons=" + invisibleButtons;
			}else {
				id = viewerId;
			}
			// The full target path is encoded without line breaks, in the form that exportToBytes
			// later decodes to find the snapshot.
			String ln = encodeBase64(realTargetUrl);

			// Creates the export base folder, schedules its clean-up, saves the bound data
			// snapshot and builds the page, all under this instance's lock.
			synchronized (this) {
				ReportLib.CreatePic(realBaseDir);
				ReportLib.SetCleanUp(realBaseDir, EngineConfig.getCleanUpInterval(), EngineConfig.getCleanUpExpiry());
				ReportLib.SaveDataSnap(realTargetDir, boundData);
				result = ReportLib.CreateHTMLViewer((("/".equals(virtualPath)) ? "" : virtualPath) + rootPath, reportCenter, absoluteName, baseDir, id, ln);
			}
		} catch (Exception e) {
			Logger.error(Messages.CREATE_HTML_VIEWER_FAILED, e);
		}
		return result;
	}

	/**
	 * 导出为PDF/XLS等格式文件.
	 * @param fileName String
	 * @return boolean
	 */
	public boolean exportFile(String fileName) {
		// The shorter overloads pass empty strings for the password, options and header.
		return exportFile(fileName, "", "", "");
	}
	public boolean exportFile(String fileName, String pdfPassword) {
		return exportFile(fileName, pdfPassword, "", "");
	}
	public boolean exportFile(String fileName, String strOptions, String header) {
		return exportFile(fileName, "", strOptions, header);
	}
	public boolean exportFile(String fileName, String pdfPassword, String strOptions, String header) {
		return exportFile(this.boundData, fileName, pdfPassword, strOptions, header);
	}

	/**
	 * Fails fast with false when there is no data; otherwise success means ReportLib returned a
	 * positive value.
	 */
	public static boolean exportFile(byte[] boundData, String fileName, String pdfPassWord, String strOptions, String header) {
		if (boundData == null || boundData.length == 0) {
			Logger.debug(Messages.NO_DATA_TO_EXPORT);
			return false;
		} else {
			return ReportLib.ExportFile(fileName, boundData, pdfPassWord, strOptions, header, false) > 0;
		}
	}

	/**
	 * 取出boundData字符串表示.
	 * @return String
	 */
	public String getBoundDataText() {
		// Uses the same encoding that buildViewerHtml puts into the hidden textarea.
		return DataSetConverter.encodeBytes(this.boundData);
	}

	/**
	 * 导出为HTML或其他格式的字节流
	 * @param fileName String
	 * @param strEncFilePath String
	 * @param strEncRegInfo String
	 * @param strEncPassword String
	 * @param strOptions String
	 * @param streamType int
	 * @param streamExt String
	 * @return byte[]
	 */
	protected synchronized static byte[] exportToBytes(String fileName, String strEncFilePath, String strEncRegInfo, String strEncPassword, String strOptions, int streamType, String streamExt) {
		try {
			// The decoded path gets its extension swapped for streamExt. An undecodable path makes
			// decodeBase64 return null, and the failure ends in the catch with null.
			String strFilePath = ReportLib.ChangeFileExt(ReportEngine.decodeBase64(strEncFilePath), streamExt);
			Logger.debug(Messages.EXPORT_FILE_PATH + strFilePath);

			strEncRegInfo = (strEncRegInfo == null) ? "" : strEncRegInfo;
			strEncPassword = (strEncPassword == null) ? "" : strEncPassword;
			String parameter = "UseScript=true;NoCache=true;ShowNavigator=false;PageEndLines=true";
			// Only the exact string "true" adds the single-file page options to the HTML export.
			if ("true".equals(strOptions))
				parameter = "UseScript=true;NoCache=true;ShowNavigator=false;PageEndLines=true;SeparateFilePerPage=false;PageStyle=true;SingleFile=true";

			Logger.debug(Messages.EXPORT_PARAMETERS + parameter);

			// The snapshot is loaded from the folder part of the target path, where
			// buildExportHtml saved it.
			byte[] byteData = DataSnap.load(ReportLib.ExtractFilePath(strFilePath));
			Logger.debug(Messages.EXPORT_DATA + byteData);
			// For HTML, any existing file is deleted so each call exports afresh. The export
			// result is then wrapped by GetHTMLExportStr and returned as bytes in the default
			// charset.
			if (streamType == 0) {
				File fFileName = new File(strFilePath);
				if (fFileName.exists()) {
					fFileName.delete();
				}

				String result = ReportLib.GetHTMLExportStr(fileName, ReportLib.ExportFile(strFilePath, byteData, parameter, strEncRegInfo, strEncPassword, false));
				return result.getBytes();
			}else {
				// For other types the file is exported only when absent, so an existing export is
				// reused. The whole file is then read into memory.
				if (!(new File(strFilePath).exists())) {
					ReportLib.ExportFile(strFilePath, byteData, "", strEncRegInfo, strEncPassword, false);
				}

				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(strFilePath), BUFFER_SIZE);
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				byte[] bytesIn = new byte[BUFFER_SIZE];
				int readSize = 0;
				while ((readSize = bis.read(bytesIn, 0, BUFFER_SIZE)) != -1) {
					bao.write(bytesIn, 0, readSize);
				}
				bis.close();
				bao.close();
				return bao.toByteArray();
			}
		} catch (Exception e) {
			Logger.log(Messages.EXPORT_FAILED + e);
			return null;
		}
	}

	/**
	 * 导出为PDF/XLS等流(静态Static方法)
	 * @param fileName String
	 * @param strEncFilePath String
	 * @param strStreamExt String
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] streamOut(String fileName, String strEncFilePath, String strStreamExt) throws IOException {
		// Uses empty registration info and password, and options "false".
		return streamOut(fileName, strEncFilePath, strStreamExt, "", "");
	}

	public static byte[] streamOut(String fileName, String strEncFilePath, String strStreamExt, String strEncRegInfo, String strEncPassword) throws IOException {
		return streamOut(fileName, strEncFilePath, strStreamExt, strEncRegInfo, strEncPassword, "false");
	}
	public static byte[] streamOut(String fileName, String strEncFilePath, String strStreamExt, String strEncRegInfo, String strEncPassWord, String strOptions) throws IOException {
		Logger.debug(Messages.STREAM_OUT_FILE + fileName);
		Logger.debug(Messages.STREAM_OUT_REG_INFO + strEncRegInfo);
		// The password is masked in the log.
		Logger.debug(Messages.STREAM_OUT_PASSWORD + "******");
		Logger.debug(Messages.STREAM_OUT_TYPE + strStreamExt);

		// A null type becomes "", which matches nothing and returns null.
		strStreamExt = (strStreamExt == null) ? "" : strStreamExt.toUpperCase();
		if ("HTM".equals(strStreamExt)) {
			return exportToBytes(fileName, strEncFilePath, strEncRegInfo, strEncPassWord, strOptions, 0, "." + strStreamExt.toLowerCase());
		}
		// The '#' delimiters make only whole names match: "PDF" matches, while "DF" does not,
		// because "#DF#" is not in the list. The extension passed on is lowercase with a dot, e.g.
		// ".pdf".
		if ("#XLS#PDF#RTF#CSV#TXT#".indexOf("#" + strStreamExt + "#") != -1){
			return exportToBytes(fileName, strEncFilePath, strEncRegInfo, strEncPassWord, strOptions, 1, "." + strStreamExt.toLowerCase());
		}else
			return null;
	}

	/**
	 * 对字符串进行BASE64编码(静态Static方法)
	 * @param strFilePath String
	 * @return String
	 */
	public static String encodeBase64(String strFilePath) {
		// The MIME encoder breaks its output into lines with "\r\n"; removing them gives one line
		// that fits in HTML. The path bytes use the default charset.
		return DataSetConverter.replace(Base64.getMimeEncoder().encodeToString(strFilePath.getBytes()), "\r\n", "");
	}

	/**
	 * 对字符串进行BASE64解码(静态Static方法)
	 * @param strEncFilePath String
	 * @return String
	 */
	public static String decodeBase64(String strEncFilePath) {
		try {
			// Invalid Base64 gives null instead of an exception.
			return new String(Base64.getMimeDecoder().decode(strEncFilePath));
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	/**
	 * 将文件名以及扩展名组合起来(静态Static方法)
	 * @param strEncFilePath String
	 * @param strFileExt String
	 * @return String
	 */
	public static String getFilePath(String strEncFilePath, String strFileExt) {
		// Joins the decoded path and the extension with a dot, e.g. extension "pdf" gives
		// "path.pdf".
		return decodeBase64(strEncFilePath) + "." + strFileExt;
	}

	/**
	 * 将Base64文件名以及扩展名组合起来后,取得文件名(静态Static方法)
	 * @param strEncFilePath String
	 * @param strFileExt String
	 * @return String
	 */
	public static String getFileName(String strEncFilePath, String strFileExt) {
		// Builds the same path as getFilePath and passes it to ReportLib.ExtractFileName.
		return ReportLib.ExtractFileName(decodeBase64(strEncFilePath) + "." + strFileExt);
	}

	//end 静态方法

	//报表对象兼容方法
	/**
	 * 读取结果集（可以读取多次，与addDataSet相同功能）.
	 * @param name String
	 * @param rs ResultSet
	 * @return int
	 */
	public int addMRDataSet(String name, ResultSet rs) {
		return addDataSet(name, rs);
	}

	/**
	 * 读取结果集传递变量（可以读取多次，与addDataSet相同功能）.
	 * @param name String
	 * @param rs ResultSet
	 * @param weekExpr String
	 * @param monthExpr String
	 * @return int
	 */
	public int addMRDataSet(String name, ResultSet rs, String weekExpr, String monthExpr) {
		return addDataSet(name, rs, weekExpr, monthExpr);
	}

	/**
	 * 读取结果集（可以读取多次，与addDataSet相同功能）.
	 * @param name String
	 * @param ds DataSource
	 * @return int
	 */
	public int addMRDataSet(String name, DataSource ds) {
		// Takes the converters from the DataSource and adds them as one array.
		return addDataSet(name, ds.getConverters());
	}

	/**
	 * 读取DataSource(可以读取多次).
	 * @param name String
	 * @param dsc DataSetConverter
	 * @return int
	 */
	public int addMRDataSet(String name, DataSetConverter dsc) {
		return addDataSet(name, new DataSetConverter[] {dsc});
	}

	/**
	 * 读取DataSource数组(可以读取多次).
	 * @param name String
	 * @param dsc DataSetConverter[]
	 * @return int
	 */
	protected int addMRDataSet(String name, DataSetConverter[] dsc) {
		return addDataSet(name, dsc);
	}

	/**
	 * 读取任意对象集合(可以读取多次).
	 * @param name String
	 * @param bo Collection
	 * @return int
	 */
	public int addMRDataSet(String name, Collection bo) {
		return addDataSet(name, bo);
	}

	/**
	 * 直接读取XML格式的字符串.
	 * @param name String
	 * @param xmlString String
	 * @return int
	 */
	public int addMRDataSet(String name, String xmlString) {
		return addDataSet(name, xmlString);
	}

	/**
	 * 读取任意对象集合(可以读取多次, 与addDataSetEx相同功能)
	 * @param name String
	 * @param bo Collection
	 * @return int
	 */
	public int addCollectionEx(String name, Collection bo) {
		return addDataSetEx(name, bo);
	}

	/**
	 * 读取任意对象集合(可以读取多次, 与addDataSetEx相同功能)
	 * @param name String
	 * @param bo Collection
	 * @param nType int
	 * @return int
	 */
	public int addCollectionEx(String name, Collection bo, int nType) {
		return addDataSetEx(name, bo, nType);
	}

	/**
	 * 删除来自报表数据集中的某项
	 * @param name String
	 */
	public void removeMRDataSet(String name) {
		// Relations that name this data set are kept. boundData stays as it is until the next
		// bind.
		dataSets.remove(name);
	}
	//end 兼容处理

	/**
	 * 设置Viewer控件ID.
	 * @param id String
	 */
	public void setId(String id) {
		// Accepts either a plain id or an option list that parseViewerOptions will split.
		viewerId = id;
	}

	/**
	 * 设置是否立即预览.
	 * @param showNow boolean
	 */
	public void setShowNow(boolean showNow) {
		this.showNow = showNow;
	}

	/**
	 * 设置Viewer控件的宽度.
	 * @param width String
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * 设置Viewer控件的高度.
	 * @param height String
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * 设置Viewer控件的cab简化版.
	 * @param simple boolean
	 */
	public void setSimple(boolean simple) {
		this.simple = simple;
	}

	/**
	 * 设置Viewer控件的cab版本号.
	 * @param version String
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 设置Viewer控件的ReportCenter名称.
	 * @param reportCenter String
	 */
	public void setReportCenter(String reportCenter) {
		this.reportCenter = reportCenter;
	}

	/**
	 * 设置Viewer控件类型
	 * @param viewerType int
	 */
	public void setViewerType(int viewerType) {
		this.viewerType = viewerType;
	}

	/**
	 * 是否显示打印设置.
	 * @param showPrintSetup String
	 */
	public void setShowPrintSetup(String showPrintSetup) {
		this.showPrintSetup = showPrintSetup;
	}

	/**
	 * 是否保存数据在生成的HTML文件中.
	 */
	public void setEmbedData(boolean embedData) {
		// Sets a global EngineConfig value, which affects every engine and not only this one.
		EngineConfig.setEmbedData(embedData);
	}

	/**
	 * 设置ReportEngine对象的sessionId, 用于导出文件的目录
	 */
	public void setSessionId(String sessionId) {
		// Replaces the random id from the constructor as the export folder name.
		this.sessionId = sessionId;
	}

	/**
	 * 设置隐藏的按钮, ; 分割
	 */
	public void setInvisibleButtons(String invisibleButtons) {
		// Emitted verbatim as the InvisibleButtons parameter when not empty.
		this.invisibleButtons = invisibleButtons;
	}

	/**
	 * 设置进度条为可见
	 */
	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	/**
	 * 设置是否加载多语言控件
	 */
	public void setMultiLanguage(boolean multiLanguage) {
		this.multiLanguage = multiLanguage;
	}

	/**
	 * 将当前所有的报表和数据集合写入输出流
	 */
	public void saveBoundDataToStream(OutputStream os) {
		// With no bound data, a warning is logged and nothing is written.
		if (boundData == null) {
			Logger.warn(Messages.NO_BOUND_DATA);
			return;
		}
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(boundData);
			BufferedOutputStream bos = new BufferedOutputStream(os, BUFFER_SIZE);
			byte[] bytesIn = new byte[BUFFER_SIZE];
			int readSize = 0;
			while ((readSize = is.read(bytesIn, 0, BUFFER_SIZE)) != -1) {
				bos.write(bytesIn, 0, readSize);
			}
			is.close();
			// Closing the buffered wrapper also closes the caller's stream.
			bos.close();
		} catch (IOException ex) {
			Logger.error(ex);
		}
	}

	/**
	 * 从输入流中读取报表和数据集合.
	 * @param is InputStream
	 */
	public void loadBoundDataFromStream(InputStream is) {
		// The stream is read to its end and closed. boundData is replaced only after a full read,
		// so an IOException leaves the old value; data sets are not touched.
		try {
			BufferedInputStream bis = new BufferedInputStream(is, BUFFER_SIZE);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bytesIn = new byte[BUFFER_SIZE];
			int readSize = 0;
			while ((readSize = bis.read(bytesIn, 0, BUFFER_SIZE)) != -1) {
				bos.write(bytesIn, 0, readSize);
			}
			bis.close();
			bos.close();
			// The loaded bytes are used as they are by createViewer and exportFile, without a new
			// bind.
			boundData = bos.toByteArray();
		} catch (IOException ex) {
			Logger.error(ex);
		}
	}

	/**
	 * 将当前所有的报表和数据集合写入文件.
	 * @param fileName String
	 */
	public void saveBoundDataToFile(String fileName) {
		// The file is created even when there is no bound data, and in that case it stays empty.
		try (FileOutputStream fos = new FileOutputStream(fileName)) {
			saveBoundDataToStream(fos);
		} catch (IOException ex) {
			Logger.error(ex);
		}
	}

	/**
	 * 从文件中读取报表和数据集合.
	 * @param fileName String
	 */
	public void loadBoundDataFromFile(String fileName) {
		try {
			// A missing file is only logged, and boundData keeps its previous value.
			loadBoundDataFromStream(new FileInputStream(fileName));
		} catch (FileNotFoundException ex) {
			Logger.error(ex);
		}
	}
}
