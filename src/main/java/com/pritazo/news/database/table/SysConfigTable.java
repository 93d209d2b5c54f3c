/*
 * Names the sys_config_table table, which pairs a parameter code with its value, and its five
 * columns as string constants.
 */
package com.pritazo.news.database.table;

public class SysConfigTable {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "sys_config_table";

	/**
	 * 自动ID
	 */
	public static final String UID = "_id";

	/**
	 * 参数代码（必要）
	 */
	public static final String CFG_CODE = "cfg_code";

	/**
	 * 参数值（必要）
	 */
	public static final String CFG_VALUE = "cfg_value";

	/**
	 * 参数描述
	 */
	public static final String DESCRIPTION = "description";

	/**
	 * 预留字段
	 */
	public static final String FLAG = "flag";
}
