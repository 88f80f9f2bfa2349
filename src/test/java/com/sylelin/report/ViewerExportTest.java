/*
 * Tests the viewer HTML, export links, snapshot files, streamed exports and the bound-data round
 * trip. Each test starts from an engine loaded from a zip with one report entry and one data-set
 * entry.
 */
package com.sylelin.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerExportTest {
	@TempDir
	Path dir;

	/**
	 * The entry names use the engine's prefixes, so the loader sees a report and an extended data
	 * set.
	 */
	private static byte[] boundZip() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos)) {
			zos.putNextEntry(new ZipEntry(ReportEngine.REPORT_PREFIX + "sales.mrf"));
			zos.write(new byte[] {1, 2, 3});
			zos.putNextEntry(new ZipEntry(ReportEngine.DATASETS_EX_PREFIX + "orders"));
			zos.write("<DATASET><ROW><COL>Tea</COL></ROW></DATASET>".getBytes(StandardCharsets.UTF_8));
		}
		return bos.toByteArray();
	}

	private ReportEngine loadedEngine() throws Exception {
		ReportEngine engine = new ReportEngine();
		engine.loadBoundDataFromStream(new ByteArrayInputStream(boundZip()));
		return engine;
	}

	@Test
	void viewerEmbedsBoundDataAndErrors() throws Exception {
		ReportEngine engine = loadedEngine();
		// Options are Key=Value pairs separated by semicolons.
		String html = engine.createViewer("Id=V1;Width=50%");
		assertTrue(html.contains("<OBJECT id=\"V1\""));
		assertTrue(html.contains("width=50% height=100%"));
		assertTrue(html.contains("<TEXTAREA id=\"MRVIEWER_DATA\" style=\"display:none\">" + engine.getBoundDataText() + "</TEXTAREA>"));
		assertFalse(engine.getBoundDataText().isEmpty());
		assertTrue(html.contains(".Preview();"));
		// ShowNow=false leaves out the Preview call.
		assertFalse(loadedEngine().createViewer("Id=V2;ShowNow=false").contains(".Preview();"));

		ReportEngine empty = new ReportEngine();
		// The failed lookup adds an error to Logger.errorText, which the next viewer shows in its
		// ErrMessage parameter.
		empty.getXMLData("missing");
		html = empty.createViewer();
		assertTrue(html.contains("<PARAM NAME=\"ErrMessage\" VALUE=\"" + Messages.ERR_MESSAGE_PREFIX + Messages.GET_XML_DATA_FAILED));
		assertTrue(html.contains("style=\"display:none\"></TEXTAREA>"));
		// The error is not shown again once a viewer has shown it.
		assertFalse(empty.CreateViewer().contains("ErrMessage"));
	}

	@Test
	void exportViewerSnapshotAndStreamOut() throws Exception {
		ReportEngine engine = loadedEngine();
		Files.write(dir.resolve("sales.mrf"), new byte[] {1});
		engine.setRealRootPath(dir.toString());
		engine.setRootPath("app");
		// Bind fails here, but the data loaded from the stream stays bound.
		assertNull(engine.bind("sales.mrf"));
		engine.setSessionId("S1");
		// Viewer type 1 gives the HTML block of export links.
		engine.setViewerType(1);
		String html = engine.createViewer();

		// The export folder is the real root path, then ExportFiles, then the session id, then the
		// report name.
		File target = dir.resolve("ExportFiles").resolve("S1").resolve("sales").toFile();
		assertArrayEquals(boundZip(), Files.readAllBytes(new File(target, DataSnap.FILE_NAME).toPath()));
		// ln is the Base64 form of the export base path, the folder plus the report name, and it
		// is URL-encoded in the link.
		String ln = ReportEngine.encodeBase64(target.getPath() + File.separator + "sales");
		assertTrue(html.contains("/app/ReportCenter.jsp?name=sales&amp;ln=" + URLEncoder.encode(ln, StandardCharsets.UTF_8) + "&amp;type=PDF"));

		// streamOut returns the bytes of the exported file, which holds the data-set entry name
		// and its XML.
		String pdf = new String(ReportEngine.streamOut("sales", ln, "PDF"), StandardCharsets.UTF_8);
		assertTrue(pdf.contains("DATASETS_EX_orders\n<DATASET><ROW><COL>Tea</COL></ROW></DATASET>"));
		assertTrue(new File(target, "sales.pdf").exists());
		// The type is accepted in lower case too.
		assertTrue(new String(ReportEngine.streamOut("sales", ln, "htm")).contains("2 page(s)"));
		// An unsupported type gives null.
		assertNull(ReportEngine.streamOut("sales", ln, "DOC"));
	}

	@Test
	void exportFileAndBoundDataRoundTrip() throws Exception {
		ReportEngine engine = loadedEngine();
		File out = dir.resolve("out").resolve("sales.xls").toFile();
		// Missing parent folders are created.
		assertTrue(engine.exportFile(out.getPath()));
		assertTrue(out.length() > 0);
		// An engine with no bound data exports nothing and returns false.
		assertFalse(new ReportEngine().exportFile(dir.resolve("none.xls").toString()));

		String saved = dir.resolve("bound.zip").toString();
		engine.saveBoundDataToFile(saved);
		ReportEngine other = new ReportEngine();
		other.loadBoundDataFromFile(saved);
		// The saved file equals the original zip bytes, and a second engine loaded from it shows
		// the same bound data.
		assertArrayEquals(boundZip(), Files.readAllBytes(Path.of(saved)));
		assertEquals(engine.getBoundDataText(), other.getBoundDataText());
	}
}
