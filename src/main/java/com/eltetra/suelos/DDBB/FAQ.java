package com.eltetra.suelos.DDBB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.eltetra.common.DDBB.SQliteAsset;

import java.util.ArrayList;

/**
 * Row model and lookup helper for the FFAQ table, with an expand/collapse toggle for list display.
 */
public class FAQ
{
	public static class Base implements BaseColumns
	{
		public static final String TABLE_NAME = "FFAQ";
		public static final String COLUMN_NAME_NOMBRE = "Nombre";
		public static final String COLUMN_NAME_RESPUESTA = "Respuesta";
		public static final String COLUMN_NAME_ID = "id";
	}

	private String nombre = "";
	private String resp = "";
	private long id = -1;
	private boolean expanded = false;

	private Context context;
	private SQliteAsset ddbb;

	public FAQ(Context context)
	{
		this.context = context;
		ddbb = new SQliteAsset(context);
	}

	/**
	 * Reads the current cursor row; the caller owns the cursor.
	 */
	private FAQ(Context context, Cursor cursor)
	{
		this.id = cursor.getLong(cursor.getColumnIndex(Base.COLUMN_NAME_ID));
		this.nombre = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_NOMBRE));
		this.resp = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_RESPUESTA));

		this.context = context;
		ddbb = new SQliteAsset(context);
	}

	/**
	 * Looks up by numeric id. On a match, it also copies the row into this instance, so the handle
	 * becomes that entry as well as returning it.
	 */
	public FAQ search(int value)
	{
		FAQ result = null;

		SQLiteDatabase db = ddbb.open();

		String[] projection = {"*"};

		String selection = Base.COLUMN_NAME_ID + " = ?";
		// The id is bound as text, e.g. 7 becomes "7".
		String[] selargs = {value + ""};

		String sortOrder = Base.COLUMN_NAME_NOMBRE + " DESC";

		Cursor cursor = db.query(
								Base.TABLE_NAME,  // The table to query
								projection,               // The columns to return
								selection,                // The columns for the WHERE clause
								selargs,            // The values for the WHERE clause
								null,                     // don't group the rows
								null,                     // don't filter by row groups
								sortOrder                 // The sort order
		);

		if (cursor.moveToFirst())
		{
			result = new FAQ(context, cursor);
			this.nombre = result.nombre;
			this.resp = result.resp;
			this.id = result.id;
		}

		cursor.close();
		db.close();
		ddbb.close();

		return result;
	}

	public ArrayList<FAQ> loadAll()
	{
		SQLiteDatabase db = ddbb.open();

		ArrayList<FAQ> all = new ArrayList<>();

		String[] projection = {"*"};

		String selection = null;
		String[] selargs = null;

		// Ordered by id, unlike the other tables' name order.
		String sortOrder = Base.COLUMN_NAME_ID + " ASC";

		Cursor cursor = db.query(
								Base.TABLE_NAME,  // The table to query
								projection,               // The columns to return
								selection,                // The columns for the WHERE clause
								selargs,            // The values for the WHERE clause
								null,                     // don't group the rows
								null,                     // don't filter by row groups
								sortOrder                 // The sort order
		);

		if (cursor.moveToFirst())
		{
			do
			{
				all.add(new FAQ(context, cursor));
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		ddbb.close();

		return all;
	}

	public String getText()
	{
		return "Agrupacion";
	}

	public String getNombre()
	{
		return nombre;
	}

	public String getResp()
	{
		return resp;
	}

	public long getId()
	{
		return id;
	}

	/**
	 * Flips the flag and returns the value it had before the call, so consecutive calls alternate
	 * false, true, false. Calling it only to read the state changes it.
	 */
	public boolean isExpanded()
	{
		expanded = !expanded;
		return !expanded;
	}
}
