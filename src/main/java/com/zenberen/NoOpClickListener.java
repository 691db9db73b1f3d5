/*
 * A click listener whose onClick does nothing, set on floating icons so that a tap has no effect.
 */
package com.zenberen;

import android.view.View;

public final class NoOpClickListener
    implements android.view.View.OnClickListener
{

    public NoOpClickListener()
    {
    }

    public final void onClick(View view)
    {
    }
}
