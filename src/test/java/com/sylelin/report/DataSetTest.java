/*
 * Tests how ReportEngine builds data sets from JDBC result sets, converters, beans, maps and XML
 * text. Each test gets a new in-memory H2 table of two orders and a new engine. The tests cover
 * merging by field name, field types, cursor reset, Unicode output and saving the XML.
 */
package com.sylelin.report;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSetTest {
	/**
	 * A bean with read-only getters, so the introspected properties are age and name. The test
	 * expects them in that order.
	 */
	public static class Person {
		private final String name;
		private final int age;

		public Person(String name, int age) {
			this.name = name;
			this.age = age;
		}

		public String getName() {
			return name;
		}

		public int getAge() {
			return age;
		}
	}

	private Connection conn;
	private ReportEngine engine;

	@BeforeEach
	void setUp() throws Exception {
		// An unnamed in-memory H2 database belongs to this connection alone and is gone after
		// tearDown closes it.
		conn = DriverManager.getConnection("jdbc:h2:mem:");
		try (Statement st = conn.createStatement()) {
			st.execute("CREATE TABLE ORDERS(ID INT, PRODUCT VARCHAR(20))");
			// The ampersand and angle brackets check XML escaping.
			st.execute("INSERT INTO ORDERS VALUES (1, 'Tea & <Cake>'), (2, 'Coffee')");
		}
		engine = new ReportEngine();
	}

	@AfterEach
	void tearDown() throws Exception {
		conn.close();
	}

	/**
	 * Forward-only result sets are never reset, so each test picks the cursor type it needs.
	 */
	private ResultSet query(boolean scrollable) throws Exception {
		Statement st = scrollable ? conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY) : conn.createStatement();
		return st.executeQuery("SELECT ID, PRODUCT FROM ORDERS ORDER BY ID");
	}

	@Test
	void resultSetWithVariablesMergesAndResets() throws Exception {
		ResultSet rs = query(true);
		assertEquals(2, engine.addDataSet("orders", rs, "W1", "M1"));
		String xml = engine.getXMLData("orders");
		assertTrue(xml.contains("<DATASET WEEK=\"W1\" MONTH=\"M1\">"));
		assertTrue(xml.contains("<FIELD NAME=\"ID\" TYPE=\"4\"/>\n<FIELD NAME=\"PRODUCT\" TYPE=\"12\"/>"));
		assertTrue(xml.contains("<ROW><COL>1</COL><COL>Tea &amp; &lt;Cake&gt;</COL></ROW>"));
		// With resetting on, a scrollable result set is put back before the first row, so next
		// succeeds again.
		assertTrue(rs.next(), "reset before the first row");

		rs.beforeFirst();
		engine.setResetRS(false);
		// Two rows are appended to the existing "orders" set, 2 + 2 = 4. Without the reset, the
		// cursor stays after the last row.
		assertEquals(4, engine.addMRDataSet("orders", rs));
		assertFalse(rs.next(), "left after the last row");

		rs.close();
		// A closed result set adds nothing and the call returns 0.
		assertEquals(0, engine.addDataSet("closed", rs));
	}

	@Test
	void convertersThroughDataSource() throws Exception {
		// The first converter is forward-only and the second scrollable. Both are read in full,
		// giving 2 + 2 = 4 rows.
		DataSource ds = new DataSource(new DataSetConverter[] {new DataSetConverter(query(false)), new DataSetConverter(query(true))});
		assertEquals(4, engine.addMRDataSet("orders", ds));
		// Splitting on "<ROW>" gives one piece more than the number of rows.
		assertEquals(4, engine.getXMLData("orders").split("<ROW>").length - 1);
	}

	@Test
	void beansAndMapsMergeByFieldName() {
		assertEquals(2, engine.addDataSet("people", Arrays.asList(new Person("Ann", 30), new Person("Bob", 41))));
		Map city = new LinkedHashMap();
		city.put("name", "Cy");
		city.put("city", "Oslo");
		assertEquals(1, engine.addModel("people", city));
		String xml = engine.getXMLData("people");
		// Bean introspection stops at Object, so no "class" property becomes a field.
		assertFalse(xml.contains("\"class\""));
		// TYPE 12 is Types.VARCHAR, the type a plain collection gets. The map's city field is
		// appended after the bean fields.
		assertTrue(xml.contains("<FIELD NAME=\"age\" TYPE=\"12\"/>\n<FIELD NAME=\"name\" TYPE=\"12\"/>\n<FIELD NAME=\"city\" TYPE=\"12\"/>"));
		assertTrue(xml.contains("<ROW><COL>30</COL><COL>Ann</COL><COL/></ROW>"));
		assertTrue(xml.contains("<ROW><COL/><COL>Cy</COL><COL>Oslo</COL></ROW>"));
		// A null collection adds 0 rows. A name with no data set reads back as empty text.
		assertEquals(0, engine.addDataSet("none", (java.util.Collection) null));
		assertEquals("", engine.getXMLData("none"));
	}

	@Test
	void typedCollections() {
		Map row = new LinkedHashMap();
		row.put("n", Integer.valueOf(7));
		row.put("d", new Date(0));
		row.put("b", Boolean.TRUE);
		row.put("s", "x");
		List rows = new ArrayList();
		rows.add(row);
		engine.addDataSetEx("auto", rows);
		assertTrue(engine.getXMLData("auto").contains("<FIELD NAME=\"n\" TYPE=\"" + Types.NUMERIC + "\"/>\n<FIELD NAME=\"d\" TYPE=\""
				+ Types.TIMESTAMP + "\"/>\n<FIELD NAME=\"b\" TYPE=\"" + Types.BOOLEAN + "\"/>\n<FIELD NAME=\"s\" TYPE=\"" + Types.VARCHAR + "\"/>"));
		// The Date is stored as a Timestamp, so the column holds Timestamp.toString for epoch 0 in
		// the local time zone.
		assertTrue(engine.getXMLData("auto").contains("<COL>" + new java.sql.Timestamp(0) + "</COL>"));
		engine.addCollectionEx("fixed", rows, Types.CHAR);
		// A fixed type applies to all four fields.
		assertEquals(4, engine.getXMLData("fixed").split("TYPE=\"" + Types.CHAR + "\"").length - 1);
	}

	@Test
	void unicodeOptions() {
		Map row = new LinkedHashMap();
		row.put("v", "\u00e9\ud83d\ude00");
		String[] expected = {"<COL>\u00e9\ud83d\ude00</COL>", "<COL>&#233;&#55357;&#56832;</COL>", "<COL>&#233;&#128512;</COL>"};
		for (int option = 0; option < 3; option++) {
			engine.setUnicodeOption(option);
			// Each option starts from an empty set, so earlier rows do not merge into the check.
			engine.removeMRDataSet("u");
			engine.addModelEx("u", row);
			assertTrue(engine.getXMLData("u").contains(expected[option]), "option " + option);
		}
	}

	@Test
	void xmlTextSaveAndRemove(@TempDir Path dir) throws Exception {
		engine.addDataSet("text", "<DATA><V>1</V></DATA>");
		// XML text is returned exactly as it was given.
		assertEquals("<DATA><V>1</V></DATA>", engine.getXMLData("text"));
		engine.addDataSet("orders", query(false));
		Path file = dir.resolve("orders.xml");
		engine.saveXMLDataToFile("orders", file.toString());
		// The saved file holds the same text getXMLData returns.
		assertEquals(engine.getXMLData("orders"), Files.readString(file));
		engine.removeMRDataSet("orders");
		assertEquals("", engine.getXMLData("orders"));
	}
}
