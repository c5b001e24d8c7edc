/*
 * Sends tagged messages to logcat and, when file logging is on, appends them to a text file. Each
 * public d, w or e call first checks the shared level mask. The formatted overloads build the text
 * with String.format and pass it to the two-argument overload, which writes to logcat unless the
 * tag is filtered and then hands the text to writeLog. writeLog stamps the level, the time and the
 * caller frame and appends one line to the file at fullPath, filling in a default path first if
 * none was set. Level, filter, path and the file switch are static and shared by all callers.
 */
package kr.co.quadalio.simplelens.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class LogUtil {
    private static final String TAG = "LogUtil";

    private static final String newLine = System.lineSeparator();

    /**
     * Lets tags be compared and passed to Log as non-null strings; the callers have already
     * rejected null and empty tags before they get here.
     */
    private static String nullToEmpty(String str) {
        if (str == null) str = "";
        return str;
    }

    // log 대상에서 필터링할 tag 문자열
    // 이 목록에 해당하는 tag의 log는 logcat에 출력되지 않음
    private static final ArrayList<String> filter = new ArrayList<>(List.of(""));

    /**
     * log 출력을 허용하는 등급 지정.
     */
    private static int logLevel = LogUtil.ERROR;

    // log 등급
    public static final int DEBUG = 0xff & 0x7;
    public static final int WARN = 0xff & 0x3;
    public static final int ERROR = 0xff & 0x1;
    public static final int NONE = 0xff & 0x0;

    public static void d(String tag, String msg) {
        // Levels are nested bit masks: DEBUG 0b111, WARN 0b011, ERROR 0b001, NONE 0, and a call
        // passes only when logLevel holds every bit of its own mask. With logLevel WARN (3), d
        // sees 3&7=3<7 and returns, while w (3&3=3) and e (3&1=1) go on; the default ERROR lets
        // only e through.
        if ((logLevel & DEBUG) < DEBUG) return;

        // A null or empty tag or message drops the call entirely, from logcat and file alike.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            // Tags in filter are kept out of logcat only; their messages still reach the file
            // below.
            if (!filter.contains(nullToEmpty(tag))) {
                Log.d(nullToEmpty(tag), "" + msg);
            }
            // 파일 기록
            LogUtil.writeLog(msg, DEBUG);
        }
    }

    public static void d(String tag, String msg, Object... vararg) {
        if ((logLevel & DEBUG) < DEBUG) return;

        if (msg == null) msg = "";
        // 포맷 처리에 실패하면 빈 문자열이 되어 출력되지 않음
        String format = "";
        try {
            // Formatting runs only when arguments are given, so a message with a literal % and no
            // arguments passes through unchanged.
            if (vararg.length >= 1) msg = String.format(msg, vararg);
            format = msg;
        } catch (Exception ignore) {
        }
        d(tag, format);
    }

    public static void w(String tag, String msg) {
        // Same mask test as d: passes only when logLevel has both low bits set, i.e. WARN or
        // DEBUG.
        if ((logLevel & WARN) < WARN) return;

        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (!filter.contains(nullToEmpty(tag))) {
                Log.w(nullToEmpty(tag), "" + msg);
            }
            // 파일 기록
            LogUtil.writeLog(msg, WARN);
        }
    }

    public static void w(String tag, String msg, Object... vararg) {
        if ((logLevel & WARN) < WARN) return;

        if (msg == null) msg = "";
        // 포맷 처리에 실패하면 빈 문자열이 되어 출력되지 않음
        String format = "";
        try {
            if (vararg.length >= 1) msg = String.format(msg, vararg);
            format = msg;
        } catch (Exception ignore) {
        }
        w(tag, format);
    }

    public static void e(String tag, String msg) {
        // Passes for any odd logLevel, so ERROR, WARN and DEBUG all allow errors; NONE (0)
        // silences them.
        if ((logLevel & ERROR) < ERROR) return;

        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (!filter.contains(nullToEmpty(tag))) {
                Log.e(nullToEmpty(tag), "" + msg);
            }
            // 파일 기록
            LogUtil.writeLog(msg, ERROR);
        }
    }

    public static void e(String tag, String msg, Object... vararg) {
        if ((logLevel & ERROR) < ERROR) return;

        if (msg == null) msg = "";
        // 포맷 처리에 실패하면 빈 문자열이 되어 출력되지 않음
        String format = "";
        try {
            if (vararg.length >= 1) msg = String.format(msg, vararg);
            format = msg;
        } catch (Exception ignore) {
        }
        e(tag, format);
    }

    /**
     * Any int is accepted and used as a bit mask; for example 5 allows e (5&1=1) but not w
     * (5&3=1<3).
     */
    public static void setLogLevel(int logLevel) {
        LogUtil.logLevel = logLevel;
    }

    private static String filePath = "";
    private static String fileName = "";
    private static String fullPath = "";

    /**
     * Stays empty until setLogFilePath runs, either called directly or on the first file write.
     */
    public static String getLogPath() {
        return fullPath;
    }

    /**
     * 로그를 기록할 폴더와 저장할 파일명.
     * <p>
     * 폴더가 지정되지 않으면 {@link Environment#getExternalStorageDirectory()} 아래 "mvvm" 폴더를 사용.
     *
     * @param filePath 로그 파일을 저장할 폴더 경로
     * @param fileName 로그 파일명. 마지막 문자가 "."인 경우 "txt"를 붙이고,
     *                 확장자가 없으면 오늘 날짜로 파일명을 생성.
     */
    public static void setLogFilePath(String filePath, String fileName) {
        // Both parts are reset first, so a rejected argument falls back to its default instead of
        // keeping the previous value.
        LogUtil.filePath = "";
        LogUtil.fileName = "";
        // Paths of length 0 or 1, such as "/", are ignored and the external-storage default below
        // is used.
        if (filePath != null && filePath.length() > 1) {
            if (filePath.endsWith("/")) LogUtil.filePath = filePath;
            else LogUtil.filePath = filePath + "/";
        }
        if (fileName != null && fileName.length() > 1) {
            // "app.log" is kept and "app." becomes "app.txt", while "app" (no dot) and ".log" (dot
            // at index 0) are rejected and get the date name below.
            int extPosition = fileName.lastIndexOf(".");
            if (extPosition > 0 && extPosition < fileName.length() - 1)
                LogUtil.fileName = fileName;
            else if (extPosition == fileName.length() - 1) LogUtil.fileName = fileName + "txt";
        }

        if (LogUtil.fileName.isEmpty()) {
            // The date is taken once here, so a file named this way keeps this day's name for all
            // later writes.
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            LogUtil.fileName = sdFormat.format(new Date()) + ".txt";
        }

        if (LogUtil.filePath.isEmpty()) {
            File file = Environment.getExternalStorageDirectory();
            LogUtil.filePath = file.getAbsolutePath() + "/mvvm/";
        }
        fullPath = LogUtil.filePath + LogUtil.fileName;
    }

    /**
     * Off by default, so writeLog returns at once until setUseFileLog(true) is called.
     */
    private static boolean useFileLog = false;

    public static void setUseFileLog(boolean isUse) {
        LogUtil.useFileLog = isUse;
    }

    // Shared by every caller, so writeLog is synchronized: one thread at a time opens, writes
    // and closes it.
    private static FileWriter fileWriter;

    /**
     * 실제 로그를 파일에 출력 처리.
     *
     * @param msg      저장할 로그메세지
     * @param logLevel 로그 등급
     */
    public static synchronized void writeLog(String msg, int logLevel) {
        if (!LogUtil.useFileLog) return;

        // A first write with no configured path uses the date-named file in the default folder.
        if (fullPath.isEmpty()) setLogFilePath("", "");

        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        StringBuilder sbLog = new StringBuilder("[");
        // Any value other than ERROR or WARN, including NONE, is labelled DEBUG.
        switch (logLevel) {
            case ERROR:
                sbLog.append("ERROR");
                break;
            case WARN:
                sbLog.append("WARN");
                break;
            case DEBUG:
            default:
                sbLog.append("DEBUG");
        }
        sbLog.append("] [").append(sdfTime.format(new Date())).append("]\t");

        // 호출한 위치 정보
        StackTraceElement[] traceArray = new Throwable().getStackTrace();
        String callerInfo = "";
        if (traceArray.length >= 1) {
            // Frame 0 is writeLog and frame 1 is the d, w or e that called it, so frame 2 is that
            // method's caller; for the formatted overloads this is the overload itself.
            StackTraceElement traceElement = traceArray[2];
            callerInfo = traceElement.getFileName() + ": " + traceElement.getClassName() + "." + traceElement.getMethodName() + "(line " + traceElement.getLineNumber() + "): ";
        }

        sbLog.append(callerInfo);

        sbLog.append(msg);

        File logDir = new File(filePath);
        // If the folder can't be created, the FileWriter below throws and the IOException branch
        // handles it.
        if (!logDir.exists()) logDir.mkdirs();

        try {
            // Opened in append mode and closed in finally on every call, so each message is one
            // open-write-close cycle and earlier lines are kept.
            fileWriter = new FileWriter(fullPath, true);
            fileWriter.write(sbLog.toString());
            fileWriter.write(newLine);
        } catch (IOException e) {
            // 파일 기록 없이 logcat에만 출력
            if ((LogUtil.logLevel & DEBUG) >= DEBUG) Log.d(TAG, "" + e.getMessage());
        } finally {
            try {
                fileWriter.close();
            } catch (Exception ignore) {
            }
        }
    }
}
