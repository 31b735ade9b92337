/*
 * Stand-in for the Android Support Library's AppCompatActivity (com.android.support:appcompat-v7),
 * which no registry here serves: only the members this app calls, on the framework Activity.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity
{
	public void setSupportActionBar(Toolbar toolbar)
	{
		// This sets the framework action bar, unlike the library, which uses its own.
		setActionBar(toolbar);
	}
}
