/*
 * Static stream helpers that wrap an InputStream in buffering only when it is not already a
 * BufferedInputStream, and that close streams while swallowing any exception.
 */
package ftp.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils
{

    public static final int DEFAULT_MODE = 0;

    public static final BufferedInputStream toBuffered(InputStream in)
    {
        if (in instanceof BufferedInputStream) return (BufferedInputStream) in;
        return new BufferedInputStream(in);
    }

    public static final void closeQuietly(InputStream in)
    {
        // Null is accepted, so a stream that was never opened can be passed without a check.
        if (in==null) return;
        try
        {
            in.close();
        }
        catch (Exception ignored) {}
    }

    public static final void closeQuietly(OutputStream out)
    {
        if (out==null) return;
        try
        {
            out.close();
        }
        catch (Exception ignored) {}
    }

}
