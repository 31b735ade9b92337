package com.eltetra.suelos.DDBB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.eltetra.common.DDBB.SQliteAsset;

import java.util.ArrayList;

/**
 * Row model and lookup helper for the Subtipos table, whose rows refer to a Tipos row through the
 * Tipo column.
 */
public class Subtipos
{
	public static class Base implements BaseColumns
	{
		public static final String TABLE_NAME = "Subtipos";
		public static final String COLUMN_NAME_NOMBRE = "Nombre";
		public static final String COLUMN_NAME_DESCRIPCION = "Descripcion";
		public static final String COLUMN_NAME_TIPO = "Tipo";
		public static final String COLUMN_NAME_ID = "id";
	}

	private String nombre = "";
	private String descripcion = "";
	private long id = -1;

	private Context context;
	private SQliteAsset ddbb;

	public Subtipos(Context context)
	{
		this.context = context;
		ddbb = new SQliteAsset(context);
	}

	/**
	 * Reads the current cursor row; the caller owns the cursor.
	 */
	private Subtipos(Context context, Cursor cursor)
	{
		this.id = cursor.getLong(cursor.getColumnIndex(Base.COLUMN_NAME_ID));
		this.nombre = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_NOMBRE));
		this.descripcion = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_DESCRIPCION));

		this.context = context;
		ddbb = new SQliteAsset(context);
	}

	/**
	 * Finds a subtype by exact name. The tipo argument is used only for the name "Tipico", which
	 * may have one row per type.
	 */
	public Subtipos search(String value, String tipo)
	{
		Subtipos result = null;

		SQLiteDatabase db = ddbb.open();

		String[] projection = {"*"};

		String selection = Base.COLUMN_NAME_NOMBRE + " = ?";
		String[] selargs = {value};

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
			// Several types can share the "Tipico" subtype name, so the row whose Tipo id matches
			// the named type is chosen. Any other name takes the first row.
			if (value.equals("Tipico"))
			{
				Tipos tipo_ = new Tipos(context);
				// Tipos.search returns null for an unknown type name, which leaves result null.
				tipo_ = tipo_.search(tipo);
				if (tipo_ != null)
				{
					Log.d("Tipo", tipo_.getText() + " " + tipo_.getId());
					do
					{
						int tipo_id = cursor.getInt(cursor.getColumnIndex(Base.COLUMN_NAME_TIPO));
						Log.d("Tipo id", tipo_id + "");
						// If no row matches, the loop ends on its own and result stays null.
						if (tipo_.getId() == tipo_id)
						{
							result = new Subtipos(context, cursor);
							break;
						}
					}
					while (cursor.moveToNext());
				}
			}
			else
			{
				result = new Subtipos(context, cursor);
			}
		}

		cursor.close();
		db.close();
		ddbb.close();

		return result;
	}

	/**
	 * Returns every subtype ordered by name descending, or an empty list.
	 */
	public ArrayList<Subtipos> loadAll()
	{
		SQLiteDatabase db = ddbb.open();

		ArrayList<Subtipos> all = new ArrayList<>();

		String[] projection = {"*"};

		String selection = null;
		String[] selargs = null;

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
			do
			{
				all.add(new Subtipos(context, cursor));
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		ddbb.close();

		return all;
	}

	/**
	 * Lists name and description, skipping nulls from the database.
	 */
	public String getText()
	{
		String text = "Subtipo:\n";

		if (this.nombre != null)
		{
			text += "\tNombre:  " + this.nombre + "\n\n";
		}

		if (this.descripcion != null)
		{
			text += "\tDescripción:  " + this.descripcion + "\n\n";
		}

		return text;
	}

	public long getId()
	{
		return id;
	}
}
