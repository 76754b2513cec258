/*
 * Covers three helpers used by the FTP code: DateStrings formatting, typed reads from
 * FtpProperties and the stream helpers in StreamUtils. The date test changes the default time zone
 * and restores it in finally, so later tests see the original zone.
 */
package ftp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import java.io.*;
import java.util.TimeZone;
import org.apache.ftpserver.ftplet.FtpException;
import org.junit.Test;

public class FtpUtilTest {
    @Test
    public void formatsCompactInUtcAndIsoInTheDefaultZone() {
        // formatCompact writes UTC in the pattern yyyyMMddHHmmss.SSS, so epoch 0 gives the zeros
        // shown.
        assertEquals("19700101000000.000", DateStrings.formatCompact(0));
        assertEquals("20240305070809.045", DateStrings.formatCompact(1709622489045L));
        TimeZone saved = TimeZone.getDefault();
        try {
            // The same instant that reads 07:08:09 in UTC comes out as 09:08:09 in GMT+02:00, with
            // no milliseconds and no zone suffix.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
            assertEquals("2024-03-05T09:08:09", DateStrings.formatIso(1709622489045L));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void readsTypedPropertiesWithTheirErrors() throws FtpException {
        FtpProperties props = new FtpProperties();
        props.setProperty("on", "TRUE");
        props.setProperty("off", "yes");
        props.setProperty("port", "2121");
        props.setProperty("bad", "21x");
        // TRUE in capitals reads as true, yes reads as false, and a missing key gives the default.
        assertTrue(props.getBoolean("on", false));
        assertFalse(props.getBoolean("off", true));
        assertTrue(props.getBoolean("missing", true));
        assertEquals(2121, props.getInteger("port"));
        try {
            props.getInteger("missing");
            fail();
        } catch (FtpException e) {
            assertEquals("missing not found", e.getMessage());
        }
        try {
            props.getInteger("bad");
            fail();
        } catch (FtpException e) {
            // A value that is not a number fails with the method name as its message instead of
            // the key.
            assertEquals("BaseProperties.getInteger()", e.getMessage());
        }
    }

    @Test
    public void buffersOnceAndClosesQuietly() {
        BufferedInputStream buffered = StreamUtils.toBuffered(new ByteArrayInputStream(new byte[1]));
        // An already buffered stream is returned as it is, not wrapped again.
        assertSame(buffered, StreamUtils.toBuffered(buffered));
        StreamUtils.closeQuietly((InputStream) null);
        // Neither a null stream nor a close that throws may escape closeQuietly.
        StreamUtils.closeQuietly(new InputStream() {
            @Override
            public int read() {
                return -1;
            }
            @Override
            public void close() throws IOException {
                throw new IOException("closing failed");
            }
        });
    }
}
