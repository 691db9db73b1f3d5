/*
 * The constructor creates a list that is never stored, so instances hold no state.
 */
package com.zenberen;

import java.util.ArrayList;

public final class CollectionsHolder
{
	public CollectionsHolder()
	{
		new ArrayList();
	}
}
