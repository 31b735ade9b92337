/*
 * Stand-in for the Android Support Library's AlertDialog (com.android.support:appcompat-v7), which
 * no registry here serves: its Builder is the framework builder, with setIcon and setCancelable
 * returning this Builder.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog
{
	/**
	 * create() and show() give the framework AlertDialog, not the library's own class.
	 */
	public static class Builder extends android.app.AlertDialog.Builder
	{
		public Builder(Context context)
		{
			super(context);
		}

		@Override
		public Builder setIcon(int iconId)
		{
			super.setIcon(iconId);
			return this;
		}

		@Override
		public Builder setCancelable(boolean cancelable)
		{
			super.setCancelable(cancelable);
			return this;
		}
	}
}
