/*
 * Tests engine startup with its settings, report binding without a licence, and the Base64 helpers
 * used for export paths.
 */
package com.sylelin.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportEngineTest {
	@TempDir
	Path dir;

	@Test
	void licenceRefusesInfoAndBind() throws Exception {
		ReportEngine engine = new ReportEngine();
		assertNotNull(engine.info());
		// The report content is arbitrary; only the file has to exist.
		Files.write(dir.resolve("sales.mrf"), new byte[] {1, 2, 3});
		engine.setRealRootPath(dir.toString());
		// Bind returns null both for a name under the root path and for a name with a full path.
		assertNull(engine.bind("sales.mrf"));
		assertNull(engine.bind("sales", dir.resolve("sales.mrf").toString()));
	}

	@Test
	void settingsFromClasspathAndFile() throws Exception {
		// Clearing the flag makes the constructor load the properties file from the classpath
		// again.
		EngineConfig.initialized = false;
		ReportEngine engine = new ReportEngine();
		assertTrue(EngineConfig.initialized);
		assertTrue(engine.createViewer().contains("codebase=\"/Viewer/MRViewer.cab#version=1,0,0,0\""));

		File prop = dir.resolve("custom.prop").toFile();
		try (FileOutputStream out = new FileOutputStream(prop)) {
			out.write("Codebase=http://localhost/cab\nViewerVersion=2,5,0,1\n".getBytes());
		}
		try {
			engine = new ReportEngine();
			engine.initProp(prop.getPath());
			assertTrue(engine.createViewer().contains("codebase=\"http://localhost/cab/MRViewer.cab#version=2,5,0,1\""));
		} finally {
			// EngineConfig is static, so the classpath settings are restored for the other tests.
			engine.initProp(ReportEngine.class.getClassLoader().getResourceAsStream(ReportEngine.PROPERTIES_FILE));
		}
	}

	@Test
	void base64PathsAndFileNames() {
		String path = "/srv/reports/ExportFiles/S123456789/quarterly/sales-summary-2026";
		// The path is longer than 57 bytes, the amount a line-wrapping MIME encoder puts on one
		// 76-character line, so a wrap would show up below.
		assertTrue(path.getBytes().length > 57);
		String encoded = ReportEngine.encodeBase64(path);
		assertFalse(encoded.contains("\n") || encoded.contains("\r"));
		assertEquals(path, ReportEngine.decodeBase64(encoded));
		// Text that is not valid Base64 decodes to null.
		assertNull(ReportEngine.decodeBase64("not Base64!"));

		// getFilePath decodes the path and adds the extension, and getFileName keeps only the last
		// path part.
		assertEquals(path + ".pdf", ReportEngine.getFilePath(encoded, "pdf"));
		assertEquals("sales-summary-2026.pdf", ReportEngine.getFileName(encoded, "pdf"));
	}
}
