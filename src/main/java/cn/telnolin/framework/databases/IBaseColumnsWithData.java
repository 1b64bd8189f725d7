/*
 * Extends the standard row columns with "_data", the file-path column
 * ContentProvider.openFileHelper reads.
 */
package cn.telnolin.framework.databases;

import android.provider.BaseColumns;

public interface IBaseColumnsWithData extends BaseColumns
{
	public static final String DATA = "_data";
}
