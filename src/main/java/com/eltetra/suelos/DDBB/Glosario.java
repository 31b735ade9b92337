package com.eltetra.suelos.DDBB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.widget.ArrayAdapter;

import com.eltetra.common.DDBB.SQliteAsset;

import java.util.ArrayList;

/**
 * Row model and lookup helper for the Glosario table; category names are resolved from the
 * Categorias table.
 */
public class Glosario
{
	public static class Base implements BaseColumns
	{
		public static final String TABLE_NAME = "Glosario";
		public static final String TABLE_NAME_CATEGORY = "Categorias";
		public static final String COLUMN_NAME_NAME = "Nombre";
		public static final String COLUMN_NAME_CATGORY = "Categoria";
		public static final String COLUMN_NAME_DESCRIPTION = "Descripcion";
		public static final String COLUMN_NAME_ID = "id";
	}

	private String name = "";
	/**
	 * Category id, -1 until loaded from a row; getCat queries with it.
	 */
	private int cat = -1;
	private String desc = "";
	private long id = -1;
	private boolean expanded = false;

	private Context context;
	private SQliteAsset ddbb;

	public Glosario(Context context)
	{
		this.context = context;
		ddbb = new SQliteAsset(context);
	}

	private Glosario(Context context, Cursor cursor)
	{
		this.id = cursor.getLong(cursor.getColumnIndex(Base.COLUMN_NAME_ID));
		this.name = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_NAME));
		this.cat = cursor.getInt(cursor.getColumnIndex(Base.COLUMN_NAME_CATGORY));
		this.desc = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_DESCRIPTION));

		this.context = context;
		ddbb = new SQliteAsset(context);
	}

	/**
	 * Builds a simple list adapter of term names in category cate, ordered descending. Returns
	 * null, not an empty adapter, when the category has no terms.
	 */
	public ArrayAdapter<String> getIndex(int cate)
	{
		ArrayAdapter<String> adapter = null;

		SQLiteDatabase db = ddbb.open();

		ArrayList<String> items = new ArrayList<>();

		String[] projection = {Base.COLUMN_NAME_NAME};

		String selection = Base.COLUMN_NAME_CATGORY + " = ?";
		String[] selargs = {cate + ""};

		String sortOrder = Base.COLUMN_NAME_NAME + " DESC";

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
				// Each name overwrites this.name, so afterwards getName returns the last name
				// listed.
				this.name = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_NAME));
				items.add(this.name);
			}
			while (cursor.moveToNext());

			adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items.toArray(new String[0]));
		}

		cursor.close();
		db.close();
		ddbb.close();

		return adapter;
	}

	/**
	 * Finds a term by exact name, or returns null. The projection must include every column the
	 * cursor constructor reads, or getColumnIndex gives -1.
	 */
	public Glosario getWord(String name)
	{
		SQLiteDatabase db = ddbb.open();

		String[] projection = {Base.COLUMN_NAME_ID, Base.COLUMN_NAME_NAME, Base.COLUMN_NAME_DESCRIPTION, Base.COLUMN_NAME_CATGORY};

		String selection = Base.COLUMN_NAME_NAME + " = ?";
		String[] selargs = {name};

		String sortOrder = Base.COLUMN_NAME_NAME + " DESC";

		Cursor cursor = db.query(
								Base.TABLE_NAME,  // The table to query
								projection,               // The columns to return
								selection,                // The columns for the WHERE clause
								selargs,            // The values for the WHERE clause
								null,                     // don't group the rows
								null,                     // don't filter by row groups
								sortOrder                 // The sort order
		);

		Glosario result = null;

		if (cursor.moveToFirst())
		{
			result = new Glosario(context, cursor);
		}

		cursor.close();
		db.close();
		ddbb.close();

		return result;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Queries Categorias by this entry's category id and returns its Nombre, or null when none is
	 * found. On a handle not loaded from a row, it queries id -1.
	 */
	public String getCat()
	{
		String categ_name = null;

		SQLiteDatabase db = ddbb.open();

		String[] projection = {Base.COLUMN_NAME_NAME};

		String selection = Base.COLUMN_NAME_ID + " = ?";
		String[] selargs = {cat + ""};

		Cursor cursor = db.query(
								Base.TABLE_NAME_CATEGORY,  // The table to query
								projection,               // The columns to return
								selection,                // The columns for the WHERE clause
								selargs,            // The values for the WHERE clause
								null,                     // don't group the rows
								null,                     // don't filter by row groups
								null                 // The sort order
		);

		if (cursor.moveToFirst())
		{
			categ_name = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_NAME));
		}

		cursor.close();
		db.close();
		ddbb.close();

		return categ_name;
	}

	public String getDesc()
	{
		return desc;
	}

	public long getId()
	{
		return id;
	}

	/**
	 * Flips the flag and returns the previous value, so reading it also toggles the state.
	 */
	public boolean isExpanded()
	{
		expanded = !expanded;
		return !expanded;
	}
}
