/*
 * Reads soil-type records from the Tipos table through SQliteAsset and renders one as text. A
 * handle from the public constructor runs search or loadAll. Each call opens the database, turns
 * matching cursor rows into new instances via the private constructor, and closes the cursor,
 * database and helper before returning. Subtipos.search uses search to find a type by name and
 * compares its getId with the Tipo column of subtype rows, so id must carry the row's id value.
 */
package com.eltetra.suelos.DDBB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.eltetra.common.DDBB.SQliteAsset;

import java.util.ArrayList;

public class Tipos
{
	/**
	 * Names used both in query strings and in getColumnIndex lookups; a mismatch with the stored
	 * schema breaks the row copy in the private constructor.
	 */
	public static class Base implements BaseColumns
	{
		public static final String TABLE_NAME = "Tipos";
		public static final String COLUMN_NAME_NOMBRE = "Nombre";
		public static final String COLUMN_NAME_FORMACION = "Formacion";
		public static final String COLUMN_NAME_PERFIL = "Perfil";
		public static final String COLUMN_NAME_COLOR = "Color";
		public static final String COLUMN_NAME_TEXTURA = "Textura";
		public static final String COLUMN_NAME_ESTRUCTURA = "Estructura";
		public static final String COLUMN_NAME_MATERIA_ORGANICA = "Materia_Organica";
		public static final String COLUMN_NAME_PH = "PH";
		public static final String COLUMN_NAME_RELACION_AL = "Relacion_SiO2/Al2O3";
		public static final String COLUMN_NAME_RELACION_R = "Relacion_SiO2/R2O3";
		public static final String COLUMN_NAME_RELACION_HF = "Relacion_H/F";
		public static final String COLUMN_NAME_CONTENIDO = "Contenido";
		public static final String COLUMN_NAME_OTRAS = "Otras";
		public static final String COLUMN_NAME_ID = "id";
	}

	/**
	 * The defaults, empty strings and id -1, hold until a cursor row is copied in; a NULL column
	 * read from the row becomes null.
	 */
	private String nombre = "";
	private String formacion = "";
	private String perfil = "";
	private String color = "";
	private String textura = "";
	private String estructura = "";
	private String materia_organica = "";
	private String ph = "";
	private String relacion_al = "";
	private String relacion_r = "";
	private String relacion_hf = "";
	private String contenido = "";
	private String otras = "";
	private long id = -1;

	private Context context;
	private SQliteAsset ddbb;

	/**
	 * The handle's own fields stay at their defaults; results come back as separate instances.
	 */
	public Tipos(Context context)
	{
		this.context = context;
		ddbb = new SQliteAsset(context);
	}

	/**
	 * Requires a cursor already positioned on a row whose result holds every column named here;
	 * the callers select "*", so none is missing.
	 */
	private Tipos(Context context, Cursor cursor)
	{
		this.id = cursor.getLong(cursor.getColumnIndex(Base.COLUMN_NAME_ID));
		this.nombre = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_NOMBRE));
		this.formacion = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_FORMACION));
		this.perfil = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_PERFIL));
		this.color = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_COLOR));
		this.textura = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_TEXTURA));
		this.estructura = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_ESTRUCTURA));
		this.materia_organica = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_MATERIA_ORGANICA));
		this.ph = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_PH));
		this.relacion_al = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_RELACION_AL));
		this.relacion_r = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_RELACION_R));
		this.relacion_hf = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_RELACION_HF));
		this.contenido = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_CONTENIDO));
		this.otras = cursor.getString(cursor.getColumnIndex(Base.COLUMN_NAME_OTRAS));

		this.context = context;
		ddbb = new SQliteAsset(context);
	}

	/**
	 * Returns the first row whose Nombre equals value exactly, or null.
	 */
	public Tipos search(String value)
	{
		Tipos result = null;

		SQLiteDatabase db = ddbb.open();

		String[] projection = {"*"};

		String selection = Base.COLUMN_NAME_NOMBRE + " = ?";
		String[] selargs = {value};

		// With an equality filter on Nombre all matches share the sort key, so which of several
		// same-named rows is returned is left to the database.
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
			result = new Tipos(context, cursor);
		}

		// The cursor is released before its database and the helper last, on both the found and
		// the not-found paths.
		cursor.close();
		db.close();
		ddbb.close();

		return result;
	}

	public ArrayList<Tipos> loadAll()
	{
		SQLiteDatabase db = ddbb.open();

		ArrayList<Tipos> all = new ArrayList<>();

		String[] projection = {"*"};

		String selection = null;
		String[] selargs = null;

		// Reverse name order: rows named "C", "A", "B" come back as "C", "B", "A".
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

		// An empty table yields an empty list; the do-while copies the row moveToFirst landed on
		// before stepping on.
		if (cursor.moveToFirst())
		{
			do
			{
				all.add(new Tipos(context, cursor));
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		ddbb.close();

		return all;
	}

	/**
	 * Starts with "Tipo:" and appends, for each non-null field, a tab, the label, two spaces, the
	 * value and two newlines. Contenido sits between Estructura and Materia Orgánica rather than
	 * in column order. If only nombre "Y" and ph "5" are non-null, the result is "Tipo:\n\tNombre:
	 * Y\n\n\tPH:  5\n\n".
	 */
	public String getText()
	{
		String text = "Tipo:\n";

		if (this.nombre != null)
		{
			text += "\tNombre:  " + this.nombre + "\n\n";
		}

		if (this.formacion != null)
		{
			text += "\tFormación:  " + this.formacion + "\n\n";
		}

		if (this.perfil != null)
		{
			text += "\tPerfil:  " + this.perfil + "\n\n";
		}

		if (this.color != null)
		{
			text += "\tColor:  " + this.color + "\n\n";
		}

		if (this.textura != null)
		{
			text += "\tTextura:  " + this.textura + "\n\n";
		}

		if (this.estructura != null)
		{
			text += "\tEstructura:  " + this.estructura + "\n\n";
		}

		if (this.contenido != null)
		{
			text += "\tContenido:  " + this.contenido + "\n\n";
		}

		if (this.materia_organica != null)
		{
			text += "\tMateria Orgánica:  " + this.materia_organica + "\n\n";
		}

		if (this.ph != null)
		{
			text += "\tPH:  " + this.ph + "\n\n";
		}

		if (this.relacion_al != null)
		{
			text += "\tRelación SiO2/Al2O3:  " + this.relacion_al + "\n\n";
		}

		if (this.relacion_r != null)
		{
			text += "\tRelación SiO2/R2O3:  " + this.relacion_r + "\n\n";
		}

		if (this.relacion_hf != null)
		{
			text += "\tRelación H/F:  " + this.relacion_hf + "\n\n";
		}

		if (this.otras != null)
		{
			text += "\tOtras Características:  " + this.otras + "\n\n";
		}

		return text;
	}

	/**
	 * Returns -1 unless filled from a row; Subtipos.search compares this with each subtype's Tipo
	 * value.
	 */
	public long getId()
	{
		return id;
	}
}
