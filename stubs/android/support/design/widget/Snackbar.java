/*
 * Stand-in for the Android Support Library's Snackbar (com.android.support:design), which no
 * registry here serves: a bar at the bottom of the activity's content with the text and the
 * action's button. The button calls the listener and hides the bar; the bar hides itself after
 * its duration.
 */
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar
{
	public static final int LENGTH_LONG = 0;
	private static final int LONG_MILLIS = 2750;

	private final ViewGroup parent;
	private final LinearLayout bar;

	private Snackbar(ViewGroup parent, CharSequence text)
	{
		this.parent = parent;
		bar = new LinearLayout(parent.getContext());
		bar.setBackgroundColor(Color.DKGRAY);
		TextView message = new TextView(parent.getContext());
		message.setTextColor(Color.WHITE);
		message.setText(text);
		bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public static Snackbar make(View view, CharSequence text, int duration)
	{
		// The duration is ignored, and every bar stays 2750 ms. The library also honours
		// LENGTH_SHORT and LENGTH_INDEFINITE.
		return new Snackbar((ViewGroup) view.getRootView().findViewById(android.R.id.content), text);
	}

	public Snackbar setAction(CharSequence text, final View.OnClickListener listener)
	{
		Button action = new Button(parent.getContext());
		action.setText(text);
		action.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onClick(v);
				dismiss();
			}
		});
		bar.addView(action);
		return this;
	}

	public void show()
	{
		parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bar.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				dismiss();
			}
		}, LONG_MILLIS);
	}

	private void dismiss()
	{
		parent.removeView(bar);
	}
}
