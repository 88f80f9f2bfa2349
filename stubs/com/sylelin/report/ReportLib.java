/*
 * 替身(stand-in): the native report library, which renders and exports .mrf reports and
 * can't be had here. File-name work and the data snapshot are real; an "export" renders
 * nothing but writes a plain text listing of the bound data, and the HTML viewer is a
 * small block of export links.
 */
package com.sylelin.report;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ReportLib {
	private static final String[] EXPORT_TYPES = {"HTM", "XLS", "PDF", "RTF", "CSV", "TXT"};

	private static int nameStart(String path) {
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1;
	}

	public static String ChangeFileExt(String path, String ext) {
		int dot = path.lastIndexOf('.');
		return (dot < nameStart(path) ? path : path.substring(0, dot)) + ext;
	}

	public static String ExtractFilePath(String path) {
		return path.substring(0, nameStart(path));
	}

	public static String ExtractFileName(String path) {
		return path.substring(nameStart(path));
	}

	public static void CreatePic(String dir) {
		new File(dir).mkdirs();
	}

	public static void SetCleanUp(String dir, int interval, int expiry) {
		//the native library removes old export folders; the stand-in keeps them
	}

	public static void SaveDataSnap(String dir, byte[] data) throws IOException {
		new File(dir).mkdirs();
		Files.write(new File(dir, DataSnap.FILE_NAME).toPath(), data);
	}

	public static int ExportFile(String fileName, byte[] data, String a, String b, String c, boolean d) {
		if (data == null || data.length == 0) {
			return 0;
		}
		StringBuffer text = new StringBuffer();
		int count = 0;
		try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data))) {
			for (ZipEntry entry; (entry = zis.getNextEntry()) != null; count++) {
				text.append(entry.getName()).append("\n");
				if (entry.getName().startsWith(ReportEngine.DATASETS_PREFIX) || entry.getName().startsWith(ReportEngine.RELATIONS_PREFIX)) {
					text.append(new String(zis.readAllBytes(), StandardCharsets.UTF_8)).append("\n");
				}
			}
			if (count > 0) {
				File file = new File(fileName).getAbsoluteFile();
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException ex) {
			Logger.error(ex);
			return 0;
		}
		return count;
	}

	public static String CreateHTMLViewer(String rootPath, String reportCenter, String reportName, String baseDir, String options, String ln) {
		StringBuffer sb = new StringBuffer("<DIV class=\"MRExport\">\n<H3>" + reportName + "</H3>\n");
		for (int i = 0; i < EXPORT_TYPES.length; i++) {
			sb.append("<A href=\"" + rootPath + reportCenter + "?name=" + URLEncoder.encode(reportName, StandardCharsets.UTF_8)
					+ "&amp;ln=" + URLEncoder.encode(ln, StandardCharsets.UTF_8) + "&amp;type=" + EXPORT_TYPES[i] + "\">" + EXPORT_TYPES[i] + "</A>\n");
		}
		return sb.append("</DIV>\n").toString();
	}

	public static String GetHTMLExportStr(String fileName, int pages) {
		return "<HTML><BODY><H3>" + fileName + "</H3><P>" + pages + " page(s)</P></BODY></HTML>";
	}
}
