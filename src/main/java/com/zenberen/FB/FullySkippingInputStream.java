package com.zenberen.FB;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extension of {@link FilterInputStream} that always skips the full number of bytes
 * specified in a call to {@link #skip(long)}, unless the end of the stream is reached.
 * 
 * 
 */
final class FullySkippingInputStream extends FilterInputStream
{

	public FullySkippingInputStream(InputStream stream)
	{
		super(stream);
	}

	/**
	 * in.skip may return 0 before the end of the stream, so one byte is read to tell a stall from
	 * the end. Fewer than n bytes are skipped only at the end; n <= 0 returns 0.
	 */
	@Override
	public final long skip(long n) throws IOException
	{
		long skipped = 0L;
		while (skipped < n)
		{
			long currentSkip = in.skip(n - skipped);
			if (currentSkip == 0L)
			{
				if (read() < 0)
				{
					break;
				}
				currentSkip = 1L;
			}
			skipped += currentSkip;
		}
		return skipped;
	}
}
