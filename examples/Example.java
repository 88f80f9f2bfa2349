/*
 * Builds a small orders data set from maps, adds a second data set as XML text, binds an empty
 * placeholder report file in a temp folder and writes the viewer HTML there. Each step prints its
 * result, so the counts and XML can be checked.
 */
import com.sylelin.report.ReportEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表引擎的简短示例: 添加数据集, 绑定报表, 生成Viewer的HTML.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		ReportEngine engine = new ReportEngine();
		System.out.println("info(): " + engine.info());

		// Each row is a LinkedHashMap, so the fields keep their insertion order: id, product,
		// price.
		List orders = new ArrayList();
		String[][] rows = {{"1001", "Tea", "12.50"}, {"1002", "Coffee", "8.00"}, {"1003", "Cocoa", "5.25"}};
		for (String[] row : rows) {
			Map order = new LinkedHashMap();
			order.put("id", Integer.valueOf(row[0]));
			order.put("product", row[1]);
			order.put("price", Double.valueOf(row[2]));
			orders.add(order);
		}
		// With addDataSetEx, field types come from the values, so id and price are numeric fields
		// and product is text.
		System.out.println("orders: " + engine.addDataSetEx("orders", orders) + " rows");
		engine.addDataSet("regions", "<DATASET><FIELD NAME=\"region\" TYPE=\"12\"/><ROW><COL>North</COL></ROW></DATASET>");
		System.out.println(engine.getXMLData("orders"));

		File dir = new File(System.getProperty("java.io.tmpdir"), "report-example");
		dir.mkdirs();
		new FileOutputStream(new File(dir, "orders.mrf")).close();	//空白的占位报表文件
		// Set before bind, because bind is given only the file name.
		engine.setRealRootPath(dir.getPath());
		System.out.println("bind(\"orders.mrf\"): " + engine.bind("orders.mrf"));

		File html = new File(dir, "viewer.html");
		FileOutputStream fos = new FileOutputStream(html);
		// The HTML is written as UTF-8 bytes.
		fos.write(engine.createViewer().getBytes("UTF-8"));
		fos.close();
		System.out.println("viewer HTML: " + html.getPath());
	}
}
