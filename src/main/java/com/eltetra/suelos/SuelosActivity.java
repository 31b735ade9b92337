/*
 * Looks up soil data for the device's position and shows it as text. When the button is pressed,
 * the handler takes coordinates from the shared latitude and longitude strings, sends them to
 * IDEApi on a background thread, and lists each returned layer, adding descriptions from the
 * Tipos, Subtipos and Agrupaciones lookups. The two strings are written by gpsLis and by
 * loadLocation, and read by the click handler. setGPS must run first, because loadLocation and
 * onDestroy both use the gpsMan it sets.
 */
package com.eltetra.suelos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetra.suelos.DDBB.Agrupaciones;
import com.eltetra.suelos.DDBB.Subtipos;
import com.eltetra.suelos.DDBB.Tipos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up soil data for the device's GPS position and lists the returned layers. The fix comes
 * from gpsLis or from loadLocation; empty coordinates block the request.
 */
public class SuelosActivity extends AppCompatActivity {

	TextView content = null;
	LinearLayout container = null;
	/**
	 * Holds the activity itself so the anonymous listener, task and dialogs can reach it. It is
	 * set in onCreate and stays null until then.
	 */
	SuelosActivity context = null;

	/**
	 * Request code used by both permission requests, the one in setGPS and the one in
	 * loadLocation.
	 */
	private final int REQUEST_PERMISSION_LOCATION = 1000;
	/**
	 * Set only in setGPS, so loadLocation and onDestroy depend on setGPS having run in onCreate.
	 */
	LocationManager gpsMan = null;
	/**
	 * Each new fix overwrites both coordinate strings with String.valueOf of the doubles. Because
	 * it is registered from onCreate without a Looper, the callbacks arrive on the main thread,
	 * the same thread that reads the strings. The status and provider callbacks do nothing.
	 */
	LocationListener gpsLis = new LocationListener()
	{
		@Override
		public void onLocationChanged( Location location )
		{
			latitude = String.valueOf( location.getLatitude( ) );
			longitude = String.valueOf( location.getLongitude( ) );
		}

		@Override
		public void onStatusChanged( String s, int i, Bundle bundle ) { }

		@Override
		public void onProviderEnabled( String s ) { }

		@Override
		public void onProviderDisabled( String s ) { }
	};

	/**
	 * An empty string means no usable fix. The click handler refuses to send a request while
	 * either string is empty, and loadLocation clears both when it cannot get a fix.
	 */
	String latitude = "", longitude = "";

	@Override
	protected void onCreate ( Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_suelos );

		Toolbar toolbar = findViewById( R.id.toolbar );
		toolbar.setLogo( R.drawable.ic_map );
		setSupportActionBar( toolbar );

		content = findViewById( R.id.content );
		container = findViewById( R.id.content_suelo );
		context = this;

		// Runs before the button is wired up, so gpsMan already exists when the first click calls
		// loadLocation.
		setGPS();

		final FloatingActionButton gps = findViewById( R.id.gps );

		gps.setOnClickListener( new View.OnClickListener( )
		{
			@SuppressLint("StaticFieldLeak")
			@Override
			public void onClick( final View view )
			{
				// Returns "" when it loads a fix and a Spanish error message otherwise. It may
				// also replace or clear the coordinates, so the emptiness test below must come
				// after this call.
				String text = loadLocation( );

				// loadLocation's message is shown only when a coordinate is empty. On the permission
				// path a coordinate left over from an earlier fix still sends the request.
				if ( latitude.isEmpty( ) || longitude.isEmpty( ) )
				{
					Snackbar.make( view, text, Snackbar.LENGTH_LONG )
							.setAction( "Reitentar", new View.OnClickListener( )
							{
								@Override
								public void onClick( View v )
								{
									// Retry runs the whole click handler again, including a fresh
									// loadLocation.
									gps.callOnClick( );
								}
							} ).show( );
				}
				else
				{
					// onPreExecute and onPostExecute run on the main thread and doInBackground
					// runs on a worker thread. The result is a JSONObject, or null for any
					// failure.
					new AsyncTask<Void, Void, JSONObject>( )
					{
						private ProgressDialog dialog;

						// Set to true only after the progress dialog has been shown without an
						// exception. If it stays false, doInBackground skips the request and
						// returns null, which leads to the error dialog.
						boolean isConnected = false;

						// Both coordinates are read here on the main thread, so they come from one fix.
						String lat = latitude, lon = longitude;

						@Override
						protected void onPreExecute( )
						{
							super.onPreExecute( );
							try
							{
								dialog = new ProgressDialog( context );
								dialog.setTitle( "Procesando peticion:" );
								// The coordinates are cut to 8 characters for display only.
								// Longitude skips its first character, so a value like
								// "-3.70379" shows as "3.70379".
								dialog.setMessage( String.format( "N: %s\nO: %s\nEspere...", latitude.substring( 0, Math.min( 8, latitude.length( ) ) ), longitude.substring( 1, Math.min( 8, longitude.length( ) ) ) ) );
								dialog.setCancelable( false );
								dialog.setIcon( R.drawable.ic_my_location_black );
								dialog.show( );

								isConnected = true;
							}
							catch ( Exception e )
							{
								e.printStackTrace( );
							}
						}

						@Override
						protected JSONObject doInBackground( Void... params )
						{
							// Runs off the main thread, with the coordinates taken at the click.
							IDEApi api = new IDEApi( context );

							try
							{
								// Both checks must pass. Any exception from IDEApi is printed and
								// also ends in a null result.
								if ( isConnected && api.isConnected( ) )
								{
									return api.get( lat, lon );
								}
							}
							catch ( Exception e ) { e.printStackTrace( ); }
							return null;
						}

						@Override
						protected void onPostExecute( JSONObject token )
						{
							// Closes the progress dialog before either result dialog is shown.
							if ( dialog.isShowing( ) )
								dialog.dismiss( );

							try
							{
								// A non-null result is drawn first and then the success dialog
								// appears. If showDataJSON throws partway through, the catch shows
								// the error dialog instead, and any layer views already added stay
								// in the container.
								if ( token != null )
								{
									showDataJSON( token );
									showMsg( token );
								}
								else
								{
									showMsg( null );
								}
							}
							catch ( Exception e ) { e.printStackTrace( ); showMsg( null ); }
						}

						// Parses the plain-text "message" response: one "key: value" pair per line, after the first two lines
						private void showData ( JSONObject data ) throws JSONException
						{
							container.removeAllViews( );
							Log.d( "data", data.toString( 4 ) );
							String message = data.getString( "message" );
							String[] lines = message.split( "\n" );
							Log.d( "lines", lines.length + "" );

							data = new JSONObject( );
							for ( int i = 2; i < lines.length; i++ )
							{
								String[] temp = lines[i].split( ": " );
								data.put( temp[0], temp[1] );
							}

							Log.d( "data", data.toString( 4 ) );

							if ( data.has( "Capa de origen" ) )
							{
								TextView text_capa = new TextView( context );
								text_capa.setTextSize( 17 );
								text_capa.setText( String.format( "Capa de Origen: %s\n", data.getString( "Capa de origen" ) ) );
								container.addView( text_capa );

								data.remove( "Capa de origen" );
							}

							if ( data.has( "AGRUPACION" ) )
							{
								TextView text_agru = new TextView( context );
								text_agru.setTextSize( 17 );
								Agrupaciones agrupacion = new Agrupaciones( context );
								agrupacion = agrupacion.search( data.getString( "AGRUPACION" ) );
								if ( agrupacion != null )
									text_agru.setText( String.format( "AGRUPACION: %s\n", agrupacion.getText( ) ) );
								else
									text_agru.setText( String.format( "AGRUPACION: %s\n", data.getString( "AGRUPACION" ) ) );
								container.addView( text_agru );

								data.remove( "AGRUPACION" );
							}

							if ( data.has( "SUBTIPO" ) )
							{
								TextView text_sub = new TextView( context );
								text_sub.setTextSize( 17 );
								Subtipos subtipo = new Subtipos( context );
								String tipo = "";
								if ( data.has( "TIPO" ) )
								{
									tipo = data.getString( "TIPO" );
								}
								String subti = data.getString( "SUBTIPO" );
								if ( subti.equals( "Típico" ) )
									subti = "Tipico";

								Log.d( "subtipo", subti );

								subtipo = subtipo.search( subti, tipo );

								if ( subtipo != null )
									text_sub.setText( String.format( "SUBTIPO: %s\n", subtipo.getText( ) ) );
								else
									text_sub.setText( String.format( "SUBTIPO: %s\n", subti ) );
								container.addView( text_sub );

								data.remove( "SUBTIPO" );
							}

							if ( data.has( "TIPO" ) )
							{
								TextView text_tipo = new TextView( context );
								text_tipo.setTextSize( 17 );
								Tipos tipo = new Tipos( context );
								tipo = tipo.search( data.getString( "TIPO" ) );

								if ( tipo != null )
									text_tipo.setText( String.format( "TIPO: %s\n", tipo.getText( ) ) );
								else
									text_tipo.setText( String.format( "TIPO: %s\n", data.getString( "TIPO" ) ) );
								container.addView( text_tipo );

								data.remove( "TIPO" );
							}

							do
							{
								TextView text_other = new TextView( context );
								text_other.setTextSize( 17 );
								String key = data.keys( ).next( );
								text_other.setText( String.format( "%s: %s\n", key, data.getString( key ) ) );
								data.remove( key );
								container.addView( text_other );
							}
							while ( data.keys( ).hasNext( ) );
						}

						// Expects {"capas":[{"title":…,"data":[{"key":…,"value":…}]}]} and adds
						// one TextView per layer in array order, after clearing the container. For
						// example, the title "tipo_suelo_x" with data [{"key":"TIPO","value":"A"}]
						// gives "tipo_suelo_x:\n\n\tTIPO: A\n". A "DATOS: …" line is added if
						// Tipos finds "A", then a blank line. A missing field throws JSONException
						// to the caller.
						private void showDataJSON ( @NonNull JSONObject data ) throws JSONException
						{
							JSONArray capas = data.getJSONArray( "capas" );

							container.removeAllViews( );

							// tipot carries the type value from a "tipo_suelo_" layer into a
							// later "subtipo_suelo_" layer, whose lookup takes it as the type.
							String tipot = "";
							for ( int i = 0; i < capas.length( ); i++ )
							{
								JSONObject capa = capas.getJSONObject( i );

								TextView text_capa = new TextView( context );
								text_capa.setTextSize( 17 );

								String title = capa.getString( "title" );
								Log.d( "Title", title );
								StringBuilder text = new StringBuilder( String.format( "%s:\n\n", title ) );

								JSONArray cData = capa.getJSONArray( "data" );

								for ( int j = 0; j < cData.length( ); j++ )
								{
									JSONObject pair = cData.getJSONObject( j );

									text.append( String.format( "\t%s: %s\n", pair.getString( "key" ), pair.getString( "value" ) ) );
								}


								// A "subtipo_suelo_" title contains "tipo_suelo_" too.
								if ( title.contains( "tipo_suelo_" ) && !title.contains( "subtipo_suelo_" ) )
								{

									// Takes the value of the first data pair as the type code. An
									// empty data array throws JSONException here.
									JSONObject tip = cData.getJSONObject( 0 );
									tipot = tip.getString( "value" );
									Log.d( "TIPO", tipot );

									Tipos tipo = new Tipos( context ).search( tipot );
									if ( tipo != null )
										text.append( String.format( "DATOS: %s\n", tipo.getText( ) ) );
								}


								// The lookup uses tipot from the most recent type layer. If no
								// type layer came earlier in the array, tipot is still "".
								if ( title.contains( "subtipo_suelo_" ) )
								{

									JSONObject subt = cData.getJSONObject( 0 );
									String subti = subt.getString( "value" );

									Subtipos subtipo = new Subtipos( context );
									subtipo = subtipo.search( subti, tipot );

									if ( subtipo != null )
										text.append( String.format( "DATOS: %s\n", subtipo.getText( ) ) );
								}

								// The first pair's value is looked up in Agrupaciones. When
								// nothing matches, no DATOS line is added.
								if ( title.contains( "agrupacion_suelo_" ) )
								{

									JSONObject agrup = cData.getJSONObject( 0 );

									Agrupaciones agrupacion = new Agrupaciones( context );
									agrupacion = agrupacion.search( agrup.getString( "value" ) );

									if ( agrupacion != null )
										text.append( String.format( "DATOS: %s\n", agrupacion.getText( ) ) );
								}

								// Adds the blank line that separates one layer's text from the
								// next.
								text.append( "\n" );
								text_capa.setText( text.toString( ) );
								container.addView( text_capa );
							}
						}

						// A null argument gives the error dialog with a "Cerrar" button. Any other
						// value gives the success dialog with "Aceptar". Both buttons only close
						// the dialog. Any exception while building or showing the dialog is only
						// printed.
						private void showMsg ( JSONObject data )
						{
							try
							{
								AlertDialog.Builder diag = new AlertDialog.Builder( context )
										.setIcon( R.drawable.ic_suelo ).setCancelable( true );

								// This local content shadows the activity's content field inside
								// this method.
								String title, content;
								if ( data != null )
								{
									title = "Exitos!!!";
									content = "Se ha completado la operación.";

									diag.setPositiveButton( "Aceptar", new DialogInterface.OnClickListener( )
									{
										@Override
										public void onClick( DialogInterface dialog, int whichButton )
										{
											dialog.dismiss( );
										}
									} );
								}
								else
								{
									title = "Upss, algo salio mal.";
									content = "Ha ocurrido un error al intentar conectar con el servicio online. Compruebe su coneccion de red y reitente la operación.";

									diag.setPositiveButton( "Cerrar", new DialogInterface.OnClickListener( )
									{
										@Override
										public void onClick( DialogInterface dialog, int whichButton )
										{
											dialog.dismiss( );
										}
									} );
								}

								diag.setTitle( title ).setMessage( content ).show( );
							}
							catch ( Exception e )
							{
								e.printStackTrace( );
							}
						}
					}.execute( );
				}
			}
		} );
	}

	/**
	 * Registers gpsLis only when permission is already granted, for GPS updates at least 1000 ms
	 * and 1 m apart. Otherwise it asks for both permissions and registers nothing. It is called
	 * only from onCreate, so after a later grant, clicks rely on loadLocation's last known fix.
	 */
	private void setGPS ( )
	{
		gpsMan = (LocationManager) getSystemService( LOCATION_SERVICE );

		// Either permission is enough. The request is made only when both are missing.
		if ( ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
			ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_PERMISSION_LOCATION );
		else
			gpsMan.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1000, 1, gpsLis );
	}

	@Override
	protected void onDestroy ( )
	{
		super.onDestroy( );
		// Stops the listener so it no longer writes into this activity's fields after it is
		// destroyed.
		gpsMan.removeUpdates( gpsLis );
	}

	/**
	 * Returns "" on success or a message describing the failure. When permissions are missing, it
	 * requests them and leaves the coordinates as they were. When GPS is off or no fix can be
	 * read, it clears both coordinates so the caller sees them as empty.
	 */
	@NonNull
	private String loadLocation ( )
	{
		String err = "";
		if ( ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
		{
			ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_PERMISSION_LOCATION );
			err = "Error en los permisos.";
		}
		else
		{
			if ( gpsMan.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
			{
				try
				{
					// This last known GPS fix replaces any newer value the listener may have
					// written. getLastKnownLocation can return null, and the resulting
					// NullPointerException is caught below and clears the coordinates.
					Location location = gpsMan.getLastKnownLocation( LocationManager.GPS_PROVIDER );

					latitude = String.valueOf( location.getLatitude( ) );
					longitude = String.valueOf( location.getLongitude( ) );
				}
				catch ( Exception e )
				{
					err = "No se ha podido cargar la ubicacion de su GPS, intentelo luego.";
					latitude = "";
					longitude = "";
				}
			}
			else
			{
				err = "Debe encender su GPS.";
				latitude = "";
				longitude = "";
			}
		}
		return err;
	}
}
