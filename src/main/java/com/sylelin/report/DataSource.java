package com.sylelin.report;

/**
 * DataSource将多个DataSetConverter组合为一个数据源.
 */
public class DataSource {
	private DataSetConverter[] converters;

	/**
	 * 创建数据源.
	 * @param converters DataSetConverter[]
	 */
	public DataSource(DataSetConverter[] converters) {
		this.converters = converters;
	}

	/**
	 * 获取数据源中的DataSetConverter.
	 * @return DataSetConverter[]
	 */
	public DataSetConverter[] getConverters() {
		return converters;
	}
}
