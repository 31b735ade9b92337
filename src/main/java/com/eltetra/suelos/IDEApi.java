package com.eltetra.suelos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the online soil data service (IDE), whose address is the ide_url string resource.
 */
public class IDEApi
{
	private final Context context;

	public IDEApi(Context context)
	{
		this.context = context;
	}

	public boolean isConnected()
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no network at all, and that counts as not
		// connected.
		return network != null && network.isConnected();
	}

	/**
	 * Asks the service for the soil layers at the position; throws when it fails or answers with an
	 * error.
	 */
	public JSONObject get(String latitude, String longitude) throws IOException, JSONException
	{
		// The coordinates are passed as strings and URL-encoded, so a sign or decimal point
		// reaches the service unchanged.
		URL url = new URL(context.getString(R.string.ide_url) + "?lat=" + URLEncoder.encode(latitude, "UTF-8")
				+ "&lon=" + URLEncoder.encode(longitude, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try
		{
			// Checked before reading the body, so an error page never reaches the JSON parser.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("Soil data service answered " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream())
			{
				// A body that is not a JSON object throws JSONException.
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		finally
		{
			// Runs on every path, including a failed status or a parse error.
			connection.disconnect();
		}
	}
}
