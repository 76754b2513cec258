/*
 * Extends Properties with getters that parse a stored string into a boolean or an int, and they
 * differ in how a missing or bad value is reported.
 */
package ftp.util;

import java.util.Properties;

import org.apache.ftpserver.ftplet.FtpException;

/**
 * Properties with typed getters.
 */
public final class FtpProperties extends Properties
{

    public final boolean getBoolean(String key, boolean defaultValue)
    {
        try
        {
            String prop = getProperty(key);
            if (prop==null) throw new FtpException(key + " not found");
            // The comparison is case-insensitive, and any value other than true, such as yes or 1,
            // gives false.
            return prop.toLowerCase().equals("true");
        }
        catch(FtpException e)
        {
            return defaultValue;
        }
    }

    public final int getInteger(String key) throws FtpException
    {
        String prop = getProperty(key);
        if (prop==null) throw new FtpException(key + " not found");
        try
        {
            return Integer.parseInt(prop);
        }
        catch(NumberFormatException e)
        {
            // A non-numeric value surfaces as an FtpException with the parse error as its cause,
            // just as a missing key does.
            throw new FtpException("BaseProperties.getInteger()", e);
        }
    }

}
