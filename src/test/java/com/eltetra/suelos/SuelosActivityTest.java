/*
 * Drives SuelosActivity under Robolectric: the start-up screen and permission request, tracking of
 * GPS fixes until destroy, the messages for a missing permission or a disabled GPS, and the full
 * lookup against a local HTTP soil server bound to the port in ide_url. The lookup finishes off
 * the main thread, so results are read only after awaitResult has pumped the main looper.
 * SuelosStart reuses the package-level helpers startWithGps, gps, fix and awaitResult.
 */
package com.eltetra.suelos;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.URL;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;

import ide.SoilServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuelosActivityTest
{
	/**
	 * assertArrayEquals compares in order, so this array must list the permissions in the order
	 * the activity requests them.
	 */
	private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

	@Test
	public void startShowsTheScreenAndAsksForLocationPermission()
	{
		SuelosActivity activity = Robolectric.buildActivity(SuelosActivity.class).setup().get();

		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertNotNull(toolbar.getLogo());
		assertTrue(activity.getActionBar() != null && activity.findViewById(R.id.content).isShown());
		assertTrue(activity.findViewById(R.id.content_suelo) != null && activity.findViewById(R.id.gps).isShown());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1000, request.requestCode);
		assertArrayEquals(LOCATION, request.requestedPermissions);
	}

	@Test
	public void startWithPermissionKeepsTheLatestFix()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		ActivityController<SuelosActivity> controller = Robolectric.buildActivity(SuelosActivity.class).setup();
		SuelosActivity activity = controller.get();

		gps(activity).simulateLocation(fix(23.1136, -82.3666));
		// Fixes reach the activity only once the main looper runs its pending callbacks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("23.1136", activity.latitude);
		assertEquals("-82.3666", activity.longitude);

		// After destroy, a later fix no longer changes latitude, so the activity stops taking
		// fixes once destroyed.
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		gps(activity).simulateLocation(fix(10.5, -60.25));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("23.1136", activity.latitude);
	}

	@Test
	public void positionProblemsShowTheirMessageAndRetry()
	{
		SuelosActivity activity = Robolectric.buildActivity(SuelosActivity.class).setup().get();
		ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
		// Permission has not been granted yet, so the first click must report the permission error
		// and ask again, which yields a new request object.
		gps(activity).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

		activity.findViewById(R.id.gps).performClick();
		assertShown(activity, "Error en los permisos.");
		assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

		shadowOf(activity.getApplication()).grantPermissions(LOCATION);
		// Retrying presses the "Reitentar" action of the bar that is showing, which also removes
		// that bar.
		retry(activity);
		assertShown(activity, "Debe encender su GPS.");

		gps(activity).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		retry(activity);
		assertShown(activity, "No se ha podido cargar la ubicacion de su GPS, intentelo luego.");
		// The earlier "Debe encender" bar is gone because its action was pressed; assertShown also
		// needs exactly one match.
		assertTrue(found(activity, "Debe encender").isEmpty());
	}

	@Test
	public void lookupListsEachLayerWithItsData() throws Exception
	{
		SoilServer server = startService();
		try
		{
			SuelosActivity activity = startWithGps();
			gps(activity).simulateLocation(fix(23.1136, -82.3666));

			activity.findViewById(R.id.gps).performClick();
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			// Longitude -82.3666 shows as "O: 82.3666": west is given by the letter and the sign
			// is dropped.
			assertFalse(found(progress.getWindow().getDecorView(), "N: 23.1136\nO: 82.3666").isEmpty());
			assertEquals("Exitos!!!", shadowOf(awaitResult(progress)).getTitle());

			LinearLayout blocks = activity.findViewById(R.id.content_suelo);
			assertEquals(3, blocks.getChildCount());
			assertTrue(text(blocks, 0).startsWith("agrupacion_suelo_250000:\n\n\tAgrupacion: Ferralítico\n"));
			assertTrue(text(blocks, 0).contains("DATOS: Agrupacion:\n\tNombre:  Ferralítico\n"));
			assertTrue(text(blocks, 1).contains("DATOS: Tipo:\n\tNombre:  Ferralítico Rojo\n"));
			assertTrue(text(blocks, 2).contains("DATOS: Subtipo:\n\tNombre:  Tipico\n\n\tDescripción:  Ferralítico Rojo con"));
			// The subtype block holds a single "DATOS" section.
			assertTrue(text(blocks, 2).indexOf("DATOS") == text(blocks, 2).lastIndexOf("DATOS"));

			// The last result dialog is kept so that awaitResult waits for a newer one rather than
			// returning this one.
			AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
			gps(activity).simulateLocation(fix(10.5, -60.25));
			activity.findViewById(R.id.gps).performClick();
			assertEquals("Exitos!!!", shadowOf(awaitResult(done)).getTitle());
			// At 10.5, -60.25 the lookup still succeeds but leaves no blocks, so the previous
			// result's views are cleared.
			assertEquals(0, blocks.getChildCount());
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void serviceFailureShowsTheErrorDialog() throws Exception
	{
		// No server is listening yet, so the request fails and the error dialog appears.
		SuelosActivity activity = startWithGps();
		gps(activity).simulateLocation(fix(23.1136, -82.3666));

		activity.findViewById(R.id.gps).performClick();
		AlertDialog down = awaitResult(ShadowDialog.getLatestDialog());
		assertEquals("Upss, algo salio mal.", shadowOf(down).getTitle());

		SoilServer server = startService();
		try
		{
			// With no active network the lookup ends in the same error even though the server is
			// up.
			shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			activity.findViewById(R.id.gps).performClick();
			assertEquals("Upss, algo salio mal.", shadowOf(awaitResult(down)).getTitle());
		}
		finally
		{
			server.stop();
		}
	}

	static SuelosActivity startWithGps()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		SuelosActivity activity = Robolectric.buildActivity(SuelosActivity.class).setup().get();
		gps(activity).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return activity;
	}

	/** The stand-in soil data service, on the port of the app's ide_url setting. */
	static SoilServer startService() throws Exception
	{
		// If ide_url has no explicit port, getPort returns -1 and binding the server then fails.
		int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.ide_url)).getPort();
		// The map path is relative, so the test must run from the project root.
		SoilServer server = new SoilServer(port, Path.of("stubs/ide/soil_map.txt"));
		server.start();
		return server;
	}

	static ShadowLocationManager gps(SuelosActivity activity)
	{
		return shadowOf(activity.getSystemService(LocationManager.class));
	}

	static Location fix(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Setting both the wall-clock and elapsed-realtime times gives the fix a current timestamp
		// in both clocks.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Waits for the lookup to finish: the first alert dialog after previous that is no progress dialog. */
	static AlertDialog awaitResult(Object previous) throws InterruptedException
	{
		// At most 200 rounds of 50 ms, about ten seconds, before the wait gives up.
		for (int i = 0; i < 200; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The comparison is by identity; ProgressDialog is a subclass of AlertDialog, so the
			// progress dialog must be excluded on its own.
			if (dialog != previous && !(dialog instanceof ProgressDialog))
			{
				return dialog;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("The lookup did not finish");
	}

	private static String text(LinearLayout blocks, int index)
	{
		return ((TextView) blocks.getChildAt(index)).getText().toString();
	}

	private static ArrayList<View> found(View root, String text)
	{
		ArrayList<View> views = new ArrayList<>();
		// The match is a case-insensitive substring test against each view's displayed text.
		root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		return views;
	}

	private static ArrayList<View> found(SuelosActivity activity, String text)
	{
		return found(activity.getWindow().getDecorView(), text);
	}

	private static void assertShown(SuelosActivity activity, String message)
	{
		assertEquals(1, found(activity, message).size());
	}

	private static void retry(SuelosActivity activity)
	{
		// Presses the first matching view; with no "Reitentar" visible, get(0) throws.
		found(activity, "Reitentar").get(0).performClick();
	}
}
