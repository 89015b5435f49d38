// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): one named logging instance, with the
// members (some under the SDK's short names) that the in-tree NeloLog calls. Its events go through LogQueue and LogSendThread to
// the transport, which writes them to Android's log; nothing is sent anywhere.
package com.navercorp.nelo2.android;

import android.app.Application;
import android.util.Log;

import com.navercorp.nelo2.android.errorreport.BrokenInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class NeloLogInstance {
    private String instanceName = "NELO_Default";
    private Application application;
    private Transport transport;
    private String logType = "nelo2-android";
    private String logSource = "nelo2-android";
    private String userId = "";
    private final Map<String, String> customMessages = new LinkedHashMap<>();
    private volatile boolean init;
    private boolean debug = Nelo2Constants.defaultNelo2Debug;
    private boolean neloEnable = Nelo2Constants.defaultNelo2Enable;
    private NeloSendMode neloSendMode = Nelo2Constants.defaultNelo2SendMode;
    private NeloSessionMode sendInitLog = Nelo2Constants.defaultNelo2SendInitLog;
    private Nelo2LogLevel logLevelFilter = Nelo2Constants.defaultLogLevelFilter;
    /** Whether crash reports would carry the main, radio and events logcat buffers; the stand-in reads none. */
    private boolean enableLogcatMain = Nelo2Constants.defaultNelo2EnableLogcat;
    private boolean enableLogcatRadio = Nelo2Constants.defaultNelo2EnableLogcat;
    private boolean enableLogcatEvents = Nelo2Constants.defaultNelo2EnableLogcat;
    private int maxFileSize = 1024 * 1024;

    /** Init: the transport is made from the report server, project name and project version. */
    public boolean E(String instanceName, Application application, String reportServer, ProtocolFactory protocolFactory,
                     String projectName, String projectVersion, String userId) {
        if (application == null || protocolFactory == null) {
            return false;
        }
        this.instanceName = instanceName;
        this.application = application;
        this.transport = protocolFactory.createTransport(reportServer, projectName, projectVersion);
        this.userId = userId == null ? "" : userId;
        init = true;
        if (sendInitLog == NeloSessionMode.SESSION) {
            log(Nelo2LogLevel.INFO, "Session", "Nelo2 session started", null, null);
        }
        return true;
    }

    public boolean isInit() {
        return init;
    }

    /** Crash. */
    public void d(Throwable throwable, String tag, String associatedField) {
        log(Nelo2LogLevel.FATAL, tag, String.valueOf(throwable), associatedField, throwable);
    }

    /** Broken earlier run. */
    public void c(BrokenInfo brokenInfo, String instanceName, String clientVersion, String logPath, String deviceId) {
        NeloEvent event = event(Nelo2LogLevel.FATAL, "BrokenInfo", String.valueOf(brokenInfo), logPath, null);
        if (event == null) {
            return;
        }
        event.putSystemMessage("clientVersion", clientVersion);
        event.putSystemMessage("DeviceID", deviceId);
        enqueue(event);
    }

    /** Error. */
    public void g(String tag, String message, String associatedField) {
        log(Nelo2LogLevel.ERROR, tag, message, associatedField, null);
    }

    /** Info. */
    public void D(String tag, String message, String associatedField) {
        log(Nelo2LogLevel.INFO, tag, message, associatedField, null);
    }

    /** A field added to every later event of this instance. */
    public void H(String key, String value) {
        synchronized (customMessages) {
            customMessages.put(key, value);
        }
    }

    /** Sets the user id. */
    public void k0(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /** The user id. */
    public String B() {
        return userId;
    }

    /** The transport. */
    public Transport C() {
        return transport;
    }

    /** The log source. */
    public String q() {
        return logSource;
    }

    /** The log type. */
    public String s() {
        return logType;
    }

    /** Sets the log source. */
    public void W(String logSource) {
        this.logSource = logSource;
    }

    /** Sets the log type. */
    public void Y(String logType) {
        this.logType = logType;
    }

    /** The folder for log files. */
    public String n() {
        if (application == null) {
            return null;
        }
        return application.getFilesDir().getPath() + File.separator + "nelo";
    }

    /** The maximum log file size. */
    public int u() {
        return maxFileSize;
    }

    /** Sets the maximum log file size. */
    public void a0(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /** The instance's settings, as text. */
    public String y() {
        return "instanceName=" + instanceName + ", logType=" + logType + ", logSource=" + logSource
                + ", debug=" + debug + ", neloEnable=" + neloEnable + ", sendMode=" + neloSendMode
                + ", sendInitLog=" + sendInitLog + ", logLevelFilter=" + logLevelFilter + ", maxFileSize=" + maxFileSize;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getNeloEnable() {
        return neloEnable;
    }

    public void setNeloEnable(boolean neloEnable) {
        this.neloEnable = neloEnable;
    }

    public NeloSendMode getNeloSendMode() {
        return neloSendMode;
    }

    public void setNeloSendMode(NeloSendMode neloSendMode) {
        this.neloSendMode = neloSendMode;
    }

    public NeloSessionMode getSendInitLog() {
        return sendInitLog;
    }

    public void setSendInitLog(NeloSessionMode sendInitLog) {
        this.sendInitLog = sendInitLog;
    }

    public void setLogLevelFilter(Nelo2LogLevel logLevelFilter) {
        this.logLevelFilter = logLevelFilter;
    }

    public void setEnableLogcatMain(boolean enable) {
        this.enableLogcatMain = enable;
    }

    public void setEnableLogcatRadio(boolean enable) {
        this.enableLogcatRadio = enable;
    }

    public void setEnableLogcatEvents(boolean enable) {
        this.enableLogcatEvents = enable;
    }

    private void log(Nelo2LogLevel level, String tag, String message, String associatedField, Throwable throwable) {
        NeloEvent event = event(level, tag, message, associatedField, throwable);
        if (event != null) {
            enqueue(event);
        }
    }

    /** Null when the instance is not initialized or disabled, or the level is below the filter. */
    private NeloEvent event(Nelo2LogLevel level, String tag, String message, String associatedField, Throwable throwable) {
        if (!init || !neloEnable || level.compareTo(logLevelFilter) < 0) {
            return null;
        }
        NeloEvent event = new NeloEvent();
        event.setInstanceName(instanceName);
        event.setLogType(logType);
        event.setLogSource(logSource);
        event.setBody(message);
        event.setSendTime(System.currentTimeMillis());
        event.putSystemMessage("logLevel", level.name());
        event.putSystemMessage("errorCode", tag);
        event.putSystemMessage("location", associatedField);
        event.putSystemMessage("UserID", userId);
        if (throwable != null) {
            event.putSystemMessage("Exception", Log.getStackTraceString(throwable));
        }
        synchronized (customMessages) {
            for (Map.Entry<String, String> entry : customMessages.entrySet()) {
                event.putCustomMessage(entry.getKey(), entry.getValue());
            }
        }
        return event;
    }

    private void enqueue(NeloEvent event) {
        if (debug) {
            Log.d("[NELO2] " + instanceName, event.toString());
        }
        LogQueue queue = NeloLog.getLogQueue();
        if (queue != null) {
            queue.put(event);
        } else if (transport != null) {
            transport.send(event);
        }
    }
}
