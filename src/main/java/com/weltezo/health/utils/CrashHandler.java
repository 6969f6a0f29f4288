package com.weltezo.health.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.entity.ErrorLog;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Install as the default uncaught-exception handler. It saves each uncaught exception as an
 * ErrorLog file under files/crash, then lets the previous handler end the app.
 * sendPreviousReportsToServer uploads the saved logs and deletes the ones the server accepted.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    /** The handler that was the default when this class was loaded, i.e. before this one is installed. */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    private static File dir() {
        File dir = new File(BraceletApp.getInstance().getFilesDir(), "crash");
        dir.mkdirs();
        return dir;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Context context = BraceletApp.getInstance();
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            int deviceType = AccountManagerUtil.getCurDeviceType();
            ErrorLog log = new ErrorLog();
            log.device = String.valueOf(deviceType);
            log.softwareVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            log.firmwareVersion = String.valueOf(AccountManagerUtil.getFlashRowVersion(deviceType));
            log.logContent = trace.toString();
            log.exceptionTime = DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
            try (FileOutputStream out = new FileOutputStream(new File(dir(), "crash_" + new Date().getTime() + ".log"))) {
                out.write(JsonUtils.parseObj2Json(log).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /** Blocking: call it off the main thread. */
    public void sendPreviousReportsToServer() {
        File[] files = dir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                byte[] bytes = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int off = 0;
                    int n;
                    while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                        off += n;
                    }
                }
                ErrorLog log = JsonUtils.parseJson2Obj(new String(bytes, StandardCharsets.UTF_8), ErrorLog.class);
                String content = BraceletHelper.getInstance().uploadErrorLog(BraceletApp.getInstance(), log);
                if (!TextUtils.isEmpty(content)
                        && JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class).code == 0) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
