package com.eltetra.common.DDBB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Opens the app's database, made on first use by running the SQL script that ships as an asset.
 * Each instance holds its own connection; close() closes it.
 */
public class SQliteAsset extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "suelos.db";
	private static final String DATABASE_SCRIPT = "suelos.sql";
	private static final int DATABASE_VERSION = 1;

	private final Context context;

	public SQliteAsset(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public SQLiteDatabase open()
	{
		return getReadableDatabase();
	}

	/**
	 * Runs the script one statement at a time; each statement ends with ";" at the end of a line.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try (InputStream in = context.getAssets().open(DATABASE_SCRIPT))
		{
			String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// A statement ends at a ";" that is followed only by whitespace up to a line break or
			// the end of the script. A ";" inside a line does not split the statement.
			for (String statement : script.split(";\\s*(\n|$)"))
			{
				// Skips the empty pieces that lie between back-to-back terminators.
				if (!statement.trim().isEmpty())
				{
					db.execSQL(statement);
				}
			}
		}
		catch (IOException e)
		{
			// onCreate cannot throw a checked exception. SQLiteOpenHelper creates inside a
			// transaction, so this throw leaves no database version set, and the next open tries
			// again.
			throw new IllegalStateException("Cannot read " + DATABASE_SCRIPT, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
