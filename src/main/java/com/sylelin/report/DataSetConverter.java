package com.sylelin.report;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DataSetConverter把结果集和对象集合转换为DataSetEntry.
 */
public class DataSetConverter {
	private ResultSet rs;

	/**
	 * 由结果集创建转换器.
	 * @param rs ResultSet
	 */
	public DataSetConverter(ResultSet rs) {
		this.rs = rs;
	}

	/**
	 * 从当前位置读取结果集的所有记录.
	 * @param rs ResultSet
	 * @param weekExpr String
	 * @param monthExpr String
	 * @param unicodeMode int
	 * @param resetRS boolean 读取后是否复位到第一条记录之前
	 * @return DataSetEntry
	 * @throws SQLException
	 */
	public static DataSetEntry fromResultSet(ResultSet rs, String weekExpr, String monthExpr, int unicodeMode, boolean resetRS) throws SQLException {
		DataSetEntry entry = new DataSetEntry(unicodeMode);
		entry.setVariables(weekExpr, monthExpr);
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		for (int i = 1; i <= count; i++) {
			entry.addField(meta.getColumnLabel(i), meta.getColumnType(i));
		}
		while (rs.next()) {
			ArrayList row = new ArrayList();
			for (int i = 1; i <= count; i++) {
				row.add(rs.getString(i));
			}
			entry.addRow(row);
		}
		if (resetRS && rs.getType() != ResultSet.TYPE_FORWARD_ONLY) {
			rs.beforeFirst();
		}
		return entry;
	}

	/**
	 * 依次读取各转换器的结果集到一个数据集.
	 * @param dsc DataSetConverter[]
	 * @param unicodeMode int
	 * @return DataSetEntry
	 * @throws SQLException
	 */
	public static DataSetEntry fromConverters(DataSetConverter[] dsc, int unicodeMode) throws SQLException {
		DataSetEntry entry = new DataSetEntry(unicodeMode);
		for (int i = 0; i < dsc.length; i++) {
			entry.merge(fromResultSet(dsc[i].rs, null, null, unicodeMode, true));
		}
		return entry;
	}

	/**
	 * 把对象集合转换为字符类型的数据集.
	 * @param bo Collection
	 * @param unicodeMode int
	 * @param name String
	 * @param dataSets HashMap
	 */
	public static void collectionToXml(Collection bo, int unicodeMode, String name, HashMap dataSets) {
		collectionToXmlEx(bo, unicodeMode, name, dataSets, Types.VARCHAR);
	}

	/**
	 * 把对象集合转换为数据集, 并合并到dataSets中同名的数据集.
	 * @param bo Collection
	 * @param unicodeMode int
	 * @param name String
	 * @param dataSets HashMap
	 * @param nType int -1时按值的类型决定字段类型, 否则为所有字段的java.sql.Types类型
	 */
	public static void collectionToXmlEx(Collection bo, int unicodeMode, String name, HashMap dataSets, int nType) {
		if (bo == null) {
			return;
		}
		try {
			DataSetEntry entry = new DataSetEntry(unicodeMode);
			for (Iterator it = bo.iterator(); it.hasNext();) {
				Map values = properties(it.next());
				DataSetEntry one = new DataSetEntry(unicodeMode);
				ArrayList row = new ArrayList();
				for (Iterator keys = values.keySet().iterator(); keys.hasNext();) {
					String key = (String) keys.next();
					Object value = values.get(key);
					one.addField(key, nType == -1 ? typeOf(value) : nType);
					row.add(value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
				}
				one.addRow(row);
				entry.merge(one);
			}
			Object exist = dataSets.get(name);
			if (exist instanceof DataSetEntry) {
				((DataSetEntry) exist).merge(entry);
			} else {
				dataSets.put(name, entry);
			}
		} catch (Exception ex) {
			Logger.error(Messages.ADD_DATASET_FAILED, ex);
		}
	}

	//对象的可读属性, Map则为其内容
	private static Map properties(Object o) throws Exception {
		Map values = new LinkedHashMap();
		if (o instanceof Map) {
			for (Iterator it = ((Map) o).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				values.put(String.valueOf(e.getKey()), e.getValue());
			}
			return values;
		}
		PropertyDescriptor[] pds = Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors();
		for (int i = 0; i < pds.length; i++) {
			if (pds[i].getReadMethod() != null) {
				values.put(pds[i].getName(), pds[i].getReadMethod().invoke(o));
			}
		}
		return values;
	}

	//由值的类型决定字段类型
	private static int typeOf(Object value) {
		if (value instanceof Number) {
			return Types.NUMERIC;
		} else if (value instanceof Date) {
			return Types.TIMESTAMP;
		} else if (value instanceof Boolean) {
			return Types.BOOLEAN;
		}
		return Types.VARCHAR;
	}

	/**
	 * 字节数组的BASE64文本(不换行).
	 * @param data byte[]
	 * @return String
	 */
	public static String encodeBytes(byte[] data) {
		return (data == null) ? "" : Base64.getEncoder().encodeToString(data);
	}

	/**
	 * 替换字符串中所有出现的子串.
	 * @param src String
	 * @param from String
	 * @param to String
	 * @return String
	 */
	public static String replace(String src, String from, String to) {
		return src.replace(from, to);
	}
}
