/*
 * Stand-in for the Android Support Library's Toolbar (com.android.support:appcompat-v7), which no
 * registry here serves: the framework Toolbar under the support name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar
{
	public Toolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
