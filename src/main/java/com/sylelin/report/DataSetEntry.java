/*
 * Holds one data set as parallel lists of field names and java.sql.Types codes, plus rows whose
 * values follow the field order. Rows come either from addRow or from merge, which matches fields
 * by name. getXMLData writes the whole set as a DATASET document, and toBytes gives that document
 * as UTF-8. Every piece of text goes through escape, which applies the unicodeMode given to the
 * constructor.
 */
package com.sylelin.report;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * DataSetEntry保存一个数据集: 字段(名称及java.sql.Types类型), 记录, 以及随结果集传递的变量.
 */
public class DataSetEntry {
	/**
	 * fieldNames and fieldTypes always grow together, so the same index names a field and its
	 * type.
	 */
	private ArrayList fieldNames = new ArrayList();
	private ArrayList fieldTypes = new ArrayList();
	private ArrayList rows = new ArrayList();			//每条记录按字段顺序保存的值
	private String weekExpr = null;
	private String monthExpr = null;
	private int unicodeMode;					//-1:None 2:Output 0:Combine

	/**
	 * 创建一个空的数据集.
	 * @param unicodeMode int
	 */
	public DataSetEntry(int unicodeMode) {
		this.unicodeMode = unicodeMode;
	}

	/**
	 * 设置随数据集传递的变量.
	 * @param weekExpr String
	 * @param monthExpr String
	 */
	public void setVariables(String weekExpr, String monthExpr) {
		this.weekExpr = weekExpr;
		this.monthExpr = monthExpr;
	}

	/**
	 * 添加字段.
	 * @param name String
	 * @param type int
	 */
	public void addField(String name, int type) {
		fieldNames.add(name);
		fieldTypes.add(Integer.valueOf(type));
	}

	/**
	 * 添加一条记录, 值按字段顺序排列.
	 * @param values ArrayList
	 */
	public void addRow(ArrayList values) {
		rows.add(values);
	}

	/**
	 * 追加另一个数据集的记录, 按字段名称对应, 缺少的字段会被添加.
	 * @param other DataSetEntry
	 */
	public void merge(DataSetEntry other) {
		// index[i] is the position in this set of the other set's i-th field. For a duplicate
		// name, indexOf finds the first match.
		int[] index = new int[other.fieldNames.size()];
		for (int i = 0; i < index.length; i++) {
			index[i] = fieldNames.indexOf(other.fieldNames.get(i));
			// When a field is missing it is appended, and each existing row gets a null, so every
			// row stays as long as the field list. For example, merging [name, city] into [age,
			// name] gives index [1, 2], and the other row ("Cy", "Oslo") becomes [null, Cy, Oslo].
			if (index[i] == -1) {
				index[i] = fieldNames.size();
				addField((String) other.fieldNames.get(i), ((Integer) other.fieldTypes.get(i)).intValue());
				for (int r = 0; r < rows.size(); r++) {
					((ArrayList) rows.get(r)).add(null);
				}
			}
		}
		// Types of matching fields and the other set's WEEK/MONTH variables are not copied, only
		// its rows.
		for (int r = 0; r < other.rows.size(); r++) {
			ArrayList otherRow = (ArrayList) other.rows.get(r);
			ArrayList row = new ArrayList();
			for (int i = 0; i < fieldNames.size(); i++) {
				row.add(null);
			}
			for (int i = 0; i < index.length; i++) {
				row.set(index[i], otherRow.get(i));
			}
			rows.add(row);
		}
	}

	/**
	 * 获取记录数.
	 * @return int
	 */
	public int getRecordCount() {
		return rows.size();
	}

	/**
	 * 获取数据集的XML文本.
	 * @return String
	 */
	public String getXMLData() {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DATASET");
		// The WEEK and MONTH attributes appear only when setVariables gave non-null text.
		if (weekExpr != null) {
			sb.append(" WEEK=\"" + escape(weekExpr) + "\"");
		}
		if (monthExpr != null) {
			sb.append(" MONTH=\"" + escape(monthExpr) + "\"");
		}
		sb.append(">\n");
		for (int i = 0; i < fieldNames.size(); i++) {
			sb.append("<FIELD NAME=\"" + escape((String) fieldNames.get(i)) + "\" TYPE=\"" + fieldTypes.get(i) + "\"/>\n");
		}
		for (int r = 0; r < rows.size(); r++) {
			ArrayList row = (ArrayList) rows.get(r);
			sb.append("<ROW>");
			for (int i = 0; i < row.size(); i++) {
				Object value = row.get(i);
				// A null value, including merge padding, is written as an empty <COL/>.
				sb.append(value == null ? "<COL/>" : "<COL>" + escape(String.valueOf(value)) + "</COL>");
			}
			sb.append("</ROW>\n");
		}
		sb.append("</DATASET>\n");
		return sb.toString();
	}

	/**
	 * 获取UTF-8编码的XML数据.
	 * @return byte[]
	 */
	public byte[] toBytes() {
		return getXMLData().getBytes(StandardCharsets.UTF_8);
	}

	//转义XML文本, 并按unicodeMode输出非ASCII字符
	private String escape(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				sb.append("&amp;");
			} else if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '"') {
				sb.append("&quot;");
			} else if (c <= 0x7F || unicodeMode == -1) {
				sb.append(c);
			} else if (unicodeMode == 0 && Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
				sb.append("&#" + text.codePointAt(i) + ";");
				i++;
			} else {
				// In the remaining cases each UTF-16 unit is written separately, e.g. é gives
				// &#233; and U+1F600 gives &#55357;&#56832;. A lone surrogate also ends up here.
				sb.append("&#" + (int) c + ";");
			}
		}
		return sb.toString();
	}
}
