package com.eltetra.suelos;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here, with Robolectric as its host: SuelosActivity with a GPS fix at -Dlat and
 * -Dlon, the GPS button pressed against the soil data service of ide_url, and what the screen
 * then shows printed. The README's start command runs it; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class SuelosStart
{
	@Test
	public void start() throws Exception
	{
		SuelosActivity activity = SuelosActivityTest.startWithGps();
		// Without -Dlat and -Dlon, the fix is the point the tests use.
		SuelosActivityTest.gps(activity).simulateLocation(SuelosActivityTest.fix(
				Double.parseDouble(System.getProperty("lat", "23.1136")), Double.parseDouble(System.getProperty("lon", "-82.3666"))));

		// No server is started here, so the service named by ide_url must already be running, for
		// example SoilServer started by hand.
		activity.findViewById(R.id.gps).performClick();
		// Throws AssertionError when no result comes within about 10 s.
		AlertDialog result = SuelosActivityTest.awaitResult(ShadowDialog.getLatestDialog());

		System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + " ==");
		System.out.println(((TextView) activity.findViewById(R.id.content)).getText() + "\n");
		ViewGroup blocks = activity.findViewById(R.id.content_suelo);
		for (int i = 0; i < blocks.getChildCount(); i++)
		{
			// The blocks are printed as they are, with no separator added.
			System.out.print(((TextView) blocks.getChildAt(i)).getText());
		}
		// The title tells success from failure.
		System.out.println("[" + shadowOf(result).getTitle() + "] " + shadowOf(result).getMessage());
	}
}
