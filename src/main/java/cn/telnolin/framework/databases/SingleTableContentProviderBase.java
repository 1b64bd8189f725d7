/*
 * Exposes one SQLite table as a ContentProvider: query, update and delete read an optional row id
 * from the last segment of the URI, drop a non-positive id, and forward it with the caller's
 * selection to a lazily built inner TableWrapper. The TableWrapper takes its table name, schema
 * info and optional id-column name from the subclass hooks. Insert ignores the URI except in its
 * log message and answers with the base content URI plus the new id. Files are opened by a
 * subclass-supplied opener when one exists, otherwise through ContentProvider.openFileHelper.
 */
package cn.telnolin.framework.databases;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.SqlUtil;

import java.io.FileNotFoundException;

public abstract class SingleTableContentProviderBase extends ContentProvider
{
	public interface ICustomFileOpener
	{
		ParcelFileDescriptor openFile(SingleTableContentProviderBase contentProvider, Uri contentUri, String accessChange) throws FileNotFoundException;
	}
	
	private TableWrapper tableWrapper;
	/**
	 * Created on first use instead of in onCreate; the lock makes concurrent first calls build
	 * only one wrapper, and the wrapper's table setup runs on its first database access.
	 */
	protected final TableWrapper getTableWrapper()
	{
		if (tableWrapper == null)
		{
			synchronized (this)
			{
				if (tableWrapper == null)
				{
					tableWrapper = new TableWrapper(getContext(), getStoreOpenHelper());
				}
			}
		}
		return tableWrapper;
	}

	protected abstract Uri getBaseContentUri();
	protected abstract StoreOpenHelper getStoreOpenHelper();

	protected String getIdColumnNameOverwrite()
	{
		return null;
	}
	
	protected abstract String getTableName();
	protected abstract TableSchemaAutomationInfo getTableSchemaAutomationInfo();

	/**
	 * A last path segment that is not a number gives no row id.
	 */
	private static Long parseOptionalId(Uri contentUri)
	{
		try
		{
			return ContentUris.parseId(contentUri);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
	
	protected ICustomFileOpener getCustomFileOpener()
	{
		return null;
	}
	
	@Override
	public boolean onCreate()
	{
		return true;
	}
	
	@Override
	public Cursor query(Uri contentUri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor ret = null;
		
		if(contentUri != null)
		{
			LogUtil.d(this, "Querying content for \"%s\"...", contentUri);
			
			Long id = parseOptionalId(contentUri);
			// An id whose int value is not positive is dropped, so the request falls back to the
			// selection alone instead of matching on a row id.
			if(id != null && id.intValue() <= 0)
			{
				id = null;
			}
			
			// DISTINCT and LIMIT are read from the URI through SqlUtil, and the limit string is
			// passed to SQLite as is.
			boolean distinct = SqlUtil.parseDistinct(contentUri);
			String limit = SqlUtil.parseLimit(contentUri);
			
			ret = this.getTableWrapper().queryByOptionalId(id, distinct, projection, selection, selectionArgs, sortOrder, limit);
		}
		
		return ret;
	}
	
	@Override
	public Uri insert(Uri contentUri, ContentValues values)
	{
		long row_id = this.getTableWrapper().insert(values);
	
		// A failed insert returns -1, for which getContentUriWithId gives null, so the caller
		// receives a null URI.
		Uri ret = this.getContentUriWithId(row_id);
	
		if(row_id >= 0)
		{
			LogUtil.d(this, "Inserted content at \"%s\"...", ret);
		}
		else
		{
			LogUtil.w(this, "Failed to insert content \"%s\" at \"%s\"...", values, contentUri);
		}
		return ret;
	}

	@Override
	public int delete(Uri contentUri, String selection, String[] selectionArgs)
	{
		int ret = 0;
		
		if(contentUri != null)
		{
			// Same id handling as query: an absent or non-positive id leaves only the caller's
			// selection to choose the rows.
			Long id = parseOptionalId(contentUri);
			if(id != null && id.intValue() <= 0)
			{
				id = null;
			}
			
			ret = this.getTableWrapper().deleteByOptionalId(id, selection, selectionArgs);
			
			LogUtil.d(this, "Deleted content at \"%s\"...", contentUri);
		}
		
		return ret;
	}

	@Override
	public int update(Uri contentUri, ContentValues values, String selection, String[] selectionArgs)
	{
		int ret = 0;
		
		if(contentUri != null)
		{
			Long id = parseOptionalId(contentUri);
			if(id != null && id.intValue() <= 0)
			{
				id = null;
			}
			
			ret = this.getTableWrapper().updateByOptionalId(values, id, selection, selectionArgs);
			
			LogUtil.d(this, "Updated content at \"%s\"...", contentUri);
		}
		
		return ret;
	}
	
	@Override
	public String getType(Uri uri)
	{
		// Subclass override it if needs.
		return null;
	}
	
	/**
	 * openFileHelper resolves the file from the row's "_data" column, as IBaseColumnsWithData
	 * defines it.
	 */
	public final ParcelFileDescriptor openFileDefault(Uri uri, String mode) throws FileNotFoundException
	{
		return this.openFileHelper(uri, mode);	
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri contentUri, String accessChange) throws FileNotFoundException
	{
		LogUtil.d(this, "Opening file descriptor for \"%s\"...", contentUri);
		
		ParcelFileDescriptor ret = null;
		
		ICustomFileOpener fileOpener = this.getCustomFileOpener();
		if(fileOpener == null)
		{
			ret = this.openFileDefault(contentUri, accessChange);
		}
		else
		{
			ret = fileOpener.openFile(this, contentUri, accessChange);
		}
		
		return ret;
	}
	
	/**
	 * Negative ids give null; for example, id 7 appends "/7" to the base content URI.
	 */
	protected Uri getContentUriWithId(long id)
	{
		Uri ret = null;
		
		if(id >= 0)
		{
			ret = ContentUris.withAppendedId(getBaseContentUri(), id);
		}
		
		return ret;
	}
	
	private class TableWrapper extends SingleTableWrapperBase
	{
		protected TableWrapper(Context context, StoreOpenHelper helper)
		{
			super(context, helper);
		}

		@Override
		public String getTableName()
		{
			return SingleTableContentProviderBase.this.getTableName();
		}

		@Override
		protected TableSchemaAutomationInfo getTableSchemaAutomationInfo()
		{
			return SingleTableContentProviderBase.this.getTableSchemaAutomationInfo();
		}
		
		@Override
		public String getIdColumnName()
		{
			// A non-null name from the subclass override replaces the inherited "_id" column.
			String ret = SingleTableContentProviderBase.this.getIdColumnNameOverwrite();

			if (ret == null)
			{
				ret = super.getIdColumnName();
			}

			return ret;
		}
	}
}
