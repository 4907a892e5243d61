/*
 * Appends timestamped, thread-tagged lines to a text file under AppPaths.ROOT_DIR and mirrors each
 * line to the debug log. All callers share one static PrintWriter: write opens it lazily through
 * openWriter, and clear closes it and deletes the file, so the next write starts a fresh file.
 */
package upload.common;

import util.log.Logger2;

import android.text.format.DateFormat;

import sdk.platform.base.util.common.AppPaths;
import util.log.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class UploadLog
{

    public static final String LOG_PATH = AppPaths.ROOT_DIR + "upload/upload_log.txt";
    /**
     * Null until openWriter succeeds, and null again after clear.
     */
    public static PrintWriter writer = null;

    public UploadLog()
    {
    }

    public static void clear()
    {
        Logger2.info("UploadLog clear");
        // Closing before deleting releases the open file; nulling the field makes the next
        // openWriter build a new writer.
        if (writer != null)
        {
            writer.close();
            writer = null;
        }
        File file = new File(LOG_PATH);
        if (file.exists())
        {
            try
            {
                file.delete();
            }
            catch (Exception exception)
            {
                Logger2.error(exception);
            }
        }
    }

    public static void openWriter()
    {
        File file = new File(LOG_PATH);
        if (!file.exists())
        {
            // Parent folders are created first because createNewFile fails when the directory is
            // missing.
            file.getParentFile().mkdirs();
            try
            {
                file.createNewFile();
            }
            catch (IOException ioexception)
            {
                Logger2.error(ioexception);
            }
        }
        // Checked again because creation above may have failed, in which case no writer is opened.
        if (file.exists())
        {
            try
            {
                // Opened once in append mode and then reused, so lines build up until clear
                // deletes the file.
                if (writer == null)
                {
                    FileWriter filewriter = new FileWriter(file, true);
                    writer = new PrintWriter(filewriter);
                }
            }
            catch (FileNotFoundException filenotfoundexception)
            {
                Logger2.error(filenotfoundexception);
            }
            catch (IOException ioexception1)
            {
                Logger2.error(ioexception1);
            }
        }
    }

    public static void write(String s)
    {
        openWriter();
        s = String.format("%s %s", new Object[] {
            Thread.currentThread().getName(), s
        });
        long now = System.currentTimeMillis();
        // Example: a time ending in 7 ms is padded to 007, 42 becomes 042 and 123 stays 123.
        long millis = now % 1000L;
        // milliseconds padded to three digits
        Object paddedMillis;
        if (millis >= 100L)
        {
            paddedMillis = String.valueOf(millis);
        } else
        if (millis >= 10L)
        {
            paddedMillis = (new StringBuilder()).append("0").append(millis).toString();
        } else
        {
            paddedMillis = (new StringBuilder()).append("00").append(millis).toString();
        }
        StringBuilder stringbuilder = new StringBuilder(DateFormat.format("yyyy-MM-dd kk:mm:ss", now) + "."
                + ((String) (paddedMillis)) + " ");
        stringbuilder.append(s);
        Logger2.debug("UploadLog log=%s", new Object[] {
            stringbuilder.toString()
        });
        try
        {
            // If openWriter could not open the file, writer is still null; the exception that
            // follows is caught and logged, so write does not throw for file errors.
            writer.println(stringbuilder.toString());
            // Flushing after each line puts it in the file at once instead of leaving it in the
            // buffer.
            writer.flush();
        }
        catch (Exception exception)
        {
            Logger2.error(exception);
        }
    }
}
