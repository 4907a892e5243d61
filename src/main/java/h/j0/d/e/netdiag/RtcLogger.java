package h.j0.d.e.netdiag;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.webrtc.Loggable;
import org.webrtc.Logging;

public class RtcLogger implements Loggable {
    public static final String TAG = "RtcLogUtil";
    public Logger logger;                // 公共LOG记录器
    public FileHandler fileHandler;   // LOG文件输出句柄

    public String  logPath = "";
    public int maxFileSize = 512 * 1024;
    public int fileCount = 2;
    public boolean append = true;

    public class LogFormatter extends Formatter {
        public final DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");

        @Override
        public String format(LogRecord record) {
            return (dateFormat.format(new Date(record.getMillis())) + " - [" + levelName(record.getLevel()) +
                    "] - " + formatMessage(record) + "\n");
        }

        @Override
        public String getHead(Handler h) {
            return "\nLocal Date: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())) +
                    "\nBuild info: 2020-11-30 20:36\n";
        }

        @Override
        public String getTail(Handler h) {
            return super.getTail(h);
        }
    }

    private String levelName(java.util.logging.Level level) {
        if (level == java.util.logging.Level.SEVERE)
            return "ERROR";
        if (level == java.util.logging.Level.WARNING)
            return "WARN";
        if (level == java.util.logging.Level.INFO)
            return "INFO";
        return "DEBUG";
    }

    // WebRTC级别转换为JUL级别
    private Level toJulLevel(Logging.Severity severity) {
        switch (severity) {
            case LS_ERROR:
                return Level.SEVERE;
            case LS_WARNING:
                return Level.WARNING;
            case LS_INFO:
                return Level.INFO;
            case LS_VERBOSE:
                return Level.FINE;
        }
        return Level.OFF;
    }

    public RtcLogger() {
        logger = Logger.getLogger("org.webrtc.Logging");
    }

    public void closeHandlers() {
        Handler[] handlers = logger.getHandlers();
        for (Handler handler : handlers) {
            handler.close();
        }
    }

    // 输出LOG到文件
    public void setLogFile(String logFile, Level level) {
        try {
            if (logPath.compareTo(logFile) != 0) {
                logPath = logFile;
                if (fileHandler != null) {
                    if (logger != null)
                        logger.removeHandler(fileHandler);
                    fileHandler.close();
                    fileHandler = null;
                }
                fileHandler = new FileHandler(logFile, maxFileSize, fileCount, append);
                fileHandler.setLevel(level);
                fileHandler.setFormatter(new LogFormatter());
                if (logger != null)
                    logger.addHandler(fileHandler);
            }
        } catch (IOException ex) {
            if (logger != null)
                logger.log(Level.SEVERE, "Fail to open " + logFile);
        }
    }

    @Override
    public void onLogMessage(String message, Logging.Severity sev, String tag) {
        logger.log(toJulLevel(sev), tag + ": " + message);
    }
}
