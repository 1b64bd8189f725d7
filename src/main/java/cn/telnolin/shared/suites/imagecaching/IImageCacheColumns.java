/*
 * Defines the images table: its column names, the create statement for the current layout, and the
 * upgrade that brings an older table up to it.
 */
package cn.telnolin.shared.suites.imagecaching;

import cn.telnolin.framework.databases.IBaseColumnsWithData;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.StringUtil;

public interface IImageCacheColumns extends IBaseColumnsWithData {
	public static final String TABLE_NAME = "images";

	public static final String URL = "url";
	public static final String CACHE_TIME = "cache_time";
	public static final String LAST_HIT_TIME = "last_hit_time";
	public static final String HIT_COUNT = "hit_count";
	public static final String SIZE = "size";
	public static final String TYPE = "type";

	/**
	 * The original column set. ALL_COLUMNS_1 copies it by index and appends TYPE, so the entries
	 * here must keep their order.
	 */
	public static final String[] ALL_COLUMNS_0 = new String[] { // Base
		"_id", // integer ... primary key autoincrement.
		URL, // text ... null
		CACHE_TIME, // integer ... not null.
		LAST_HIT_TIME, // integer ... null.
		HIT_COUNT, // integer ... not null.
		SIZE, // integer ... not null.
		"_data" // text ... not null.
	};

	/**
	 * Add support for TYPE.
	 */
	public static final String[] ALL_COLUMNS_1 = new String[] { ALL_COLUMNS_0[0], ALL_COLUMNS_0[1], ALL_COLUMNS_0[2],
			ALL_COLUMNS_0[3], ALL_COLUMNS_0[4], ALL_COLUMNS_0[5], ALL_COLUMNS_0[6], TYPE };

	public static final String[] ALL_COLUMNS = ALL_COLUMNS_1;

	/**
	 * Builds the current layout in one step, TYPE included, so a fresh table needs no upgrade
	 * scripts.
	 */
	public static final String TABLE_IMAGE_CACHE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + "_id"
			+ " integer not null primary key autoincrement, " + URL + " text null, " + CACHE_TIME + " integer not null, "
			+ LAST_HIT_TIME + " integer null, " + HIT_COUNT + " integer not null, " + SIZE + " integer not null, " + "_data"
			+ " text not null, " + TYPE + " smallint null)";

	/**
	 * Adds the type column and backfills it: rows with a url get CACHE (0), and rows with a null
	 * url get TEMP (1). The add must run before both updates.
	 */
	public static final TableSchemaAutomationInfo.IUpgradeInfo TABLE_MESSAGE_UPGRADE_1 = new TableSchemaAutomationInfo.UpgradeInfoBase() {
		@Override
		protected String[] getUpgradeScripts() {
			return new String[] { StringUtil.formatInvariant("ALTER TABLE %s ADD COLUMN %s smallint null", TABLE_NAME, TYPE),
					StringUtil.formatInvariant("UPDATE %s SET %s = %s WHERE %s IS NOT NULL", TABLE_NAME, TYPE, CacheType.CACHE
							.getValue(), URL),
					StringUtil.formatInvariant("UPDATE %s SET %s = %s WHERE %s IS NULL", TABLE_NAME, TYPE, CacheType.TEMP
							.getValue(), URL) };
		};
	};

	/**
	 * Pairs the create statement with the single upgrade step.
	 */
	public static final TableSchemaAutomationInfo TABLE_INFO = new TableSchemaAutomationInfo(
			new String[] { TABLE_IMAGE_CACHE_CREATE }, new TableSchemaAutomationInfo.IUpgradeInfo[] { TABLE_MESSAGE_UPGRADE_1 });
}
