/*
 * Names the area_info_table table and its eight columns as string constants, giving one spelling
 * for each name; the class holds no schema, column types or logic.
 */
package com.pritazo.news.database.table;

public class AreaInfoTable {
	public static final String TABLE_NAME = "area_info_table";

	/**
	 * 城市名称（必要）
	 */
	public static final String AREA = "area";

	/**
	 * 城市名称对应的hzt行政确定码（必要）
	 */
	public static final String AREA_CODE = "area_code";

	/**
	 * 城市名称对应的上级城市名称（必要）
	 */
	public static final String PARENT_AREA = "parent_area";

	/**
	 * 城市名称对应的上级城市hzt行政确定码（必要）
	 */
	public static final String PARENT_AREA_CODE = "parent_area_code";

	/**
	 * 展示的顺序 （必要）
	 */
	public static final String DISPLAY_ORDER = "display_order";

	/**
	 * 功能幅幅（必要）
	 */
	public static final String FUNCTION_CODE = "function_code";

	/**
	 * 层级（必要）
	 */
	public static final String LEVEL = "level";

	/**
	 * 城市名称对应的tq天气确定码（必要）
	 */
	public static final String WEATHER_CODE = "weather_code";
}
