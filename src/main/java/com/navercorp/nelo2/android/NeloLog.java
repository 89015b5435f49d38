/*
 * Exposes a static front end over named NeloLogInstance objects kept in one shared map keyed by
 * instance name; most public calls target "NELO_Default". Settings such as debug, enable, send
 * mode, session mode and max file size are written both to the live instance, if one exists, and
 * to per-name maps on a singleton. As a result, values set before initialisation are copied into
 * the instance when initInstance creates it. initInstance works under a lock: it registers the
 * instance, creates the one shared LogQueue, starts the one LogSendThread, starts a crash handler,
 * copies the stored settings and then calls the instance's E. Logging calls return silently while
 * the target instance is absent from the map.
 */
package com.navercorp.nelo2.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;

import com.navercorp.nelo2.android.errorreport.BrokenInfo;
import com.navercorp.nelo2.annotation.NeloConf;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NeloLog {

    /**
     * One queue shared by every instance. It is created on the first initInstance call and passed
     * to logSendThread.
     */
    private static LogQueue logQueue;

    /**
     * Created eagerly; the static methods reach the per-name setting maps and the lock only
     * through getSingleton.
     */
    private static final NeloLog instance = new NeloLog();
    /**
     * At most one handler is held; startCrashHandler refuses to create another while this field is
     * set.
     */
    private static CrashHandler crashHandler = null;
    private static Nelo2Configuration config = null;
    private static Application application = null;
    static Context appContext = null;
    private static String crashInstanceName = "NELO_Default";
    /**
     * Created on first use by getInstanceList; findInstance, getInstance and isInit all read this
     * same map.
     */
    private static HashMap<String, NeloLogInstance> instanceList = null;
    private static LogSendThread logSendThread;
    protected static String emptyDefault = "";

    /**
     * Held only by initInstance, so two initialisations cannot interleave; the setters and getters
     * do not take it.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * This map and the other per-name maps below keep values set through the static setters. They
     * outlive instance re-creation and supply the starting values in initInstance.
     */
    private HashMap<String, Boolean> neloEnableMap = new HashMap<>();

    private HashMap<String, Boolean> debugMap = new HashMap<>();
    private HashMap<String, Boolean> enableLogcatMainMap = new HashMap<>();
    private HashMap<String, Boolean> enableLogcatRadioMap = new HashMap<>();
    private HashMap<String, Boolean> enableLogcatEventsMap = new HashMap<>();

    private HashMap<String, NeloSessionMode> sendInitLogMap = new HashMap<>();

    private HashMap<String, Nelo2LogLevel> logLevelFilterMap = new HashMap<>();

    private HashMap<String, NeloSendMode> sendModeMap = new HashMap<>();

    /**
     * Null means getCrashReportMode falls back to Nelo2Constants.defaultNelo2CrashReportMode.
     */
    private CrashReportMode crashReportMode = null;

    private HashMap<String, Integer> maxFileSizeMap = new HashMap<>();

    /**
     * Like the other store methods, this updates the live instance when one is registered and
     * always records the value in the map, so a later re-initialisation applies the same value.
     */
    private void storeNeloEnable(String instanceName, boolean value) {
        NeloLogInstance instance = findInstance(instanceName);

        if(instance != null) instance.setNeloEnable(value);

        neloEnableMap.put(instanceName, value);
    }
    private void storeNeloSendMode(String instanceName, NeloSendMode mode) {
        NeloLogInstance instance = findInstance(instanceName);

        if(instance != null) instance.setNeloSendMode(mode);

        sendModeMap.put(instanceName, mode);
    }
    private void storeSendInitLog(String instanceName, NeloSessionMode mode) {
        NeloLogInstance instance = findInstance(instanceName);

        if(instance != null) instance.setSendInitLog(mode);

        sendInitLogMap.put(instanceName, mode);
    }

    /**
     * Releases the handler only when it is still the thread's default handler and stopCrashHandler
     * succeeds. In any other case the field stays set and false is returned, so a following
     * startCrashHandler call also returns false.
     */
    private boolean clearCrashHandler() {

        if(crashHandler == null) {
            return false;
        }

        if(crashHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            return false;
        }

        if(!crashHandler.stopCrashHandler()) {
            return false;
        }

        crashHandler = null;

        return true;
    }
    /**
     * A missing key or a null value gives the default; for example, with an empty debugMap,
     * "NELO_Default" yields Nelo2Constants.defaultNelo2Debug. Any exception thrown by the lookup
     * is logged and the default is returned.
     */
    private <T> T getValueOrDefault(Map<String, T> map, String instanceName, T defaultValue){
        try {
            T value = map.get(instanceName);
            if(value != null) {
                return value;
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[checkInitValue] error occur : " + e.getMessage() + " / default : " + defaultValue);
            return defaultValue;
        }
    }
    /**
     * Checks only that a NeloLogInstance is registered under the name, not that its isInit is
     * true. getInstance throws when the name is absent, so that case also ends in false through
     * the catch.
     */
    private static boolean isInstanceReady(String instanceName) {

        try {
            NeloLogInstance instance = getInstance(instanceName);

            if(instance != null) return true;

            Log.e("[NELO2] NeloLog","[Nelo2] Nelo need initialized. ");
            return false;
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog","[Nelo2] Nelo need initialized. : " + e.getMessage());
            return false;
        }
    }

    /**
     * This method and the other forwarding methods below call the default instance only when it is
     * registered, and otherwise return without a result or an error.
     */
    public static void crash(Throwable throwable, String tag, String associatedField) {
        if(!isDefaultInstanceReady()) return;
        getDefaultInstance().d(throwable, tag, associatedField);
    }
    protected static void reportBrokenInfo(BrokenInfo brokenInfo, final String instanceName, final String clientVersion, final String logPath, final String deviceId) {
        if(!isDefaultInstanceReady()) return;
        getDefaultInstance().c(brokenInfo, instanceName, clientVersion, logPath, deviceId);
    }
    /**
     * Built once and cached. If no application has been stored yet, the configuration is built
     * from a null NeloConf after the info line is logged.
     */
    protected static Nelo2Configuration getConfig() {

        if(config == null) {
            if(application == null) {
                Log.i("[NELO2] NeloLog", "[NeloLog] getConfig : empty nelo2Configuration");
            }
            config = createConfig(application);
        }
        return config;
    }
    public static void error(String tag, String message, String associatedField) {
        if(!isDefaultInstanceReady()) return;
        getDefaultInstance().g(tag, message,associatedField);
    }
    private CrashReportMode getCrashReportMode() {
        if (crashReportMode != null) {
            return crashReportMode;
        }

        return Nelo2Constants.defaultNelo2CrashReportMode;
    }
    /**
     * Precedence is live instance first, then the stored map value, then the given default. The
     * send mode, session mode, enable and max file size lookups follow the same order.
     */
    private boolean getDebugOrDefault(String instanceName, boolean defaultValue) {

        NeloLogInstance instance = findInstance(instanceName);

        if(instance != null) return instance.getDebug();

        if (debugMap.get(instanceName) != null) {
            return debugMap.get(instanceName);
        }

        return defaultValue;
    }
    public static boolean getDebug(){
        return getDebug("NELO_Default");
    }
    public static HashMap<String, NeloLogInstance> getInstanceList() {

        if(instanceList == null) {
            instanceList = new HashMap<>();
        }

        return instanceList;
    }
    public static String getLogSource(String instanceName) {

        if (!isInstanceReady(instanceName)) return "";

        return getInstance(instanceName).q();
    }
    public static String getLogType(String instanceName) {

        if (!isInstanceReady(instanceName)) return "";

        return getInstance(instanceName).s();
    }
    public static int getMaxFileSize() {
        return getMaxFileSize("NELO_Default");
    }
    public static boolean getNeloEnable() {
        return getNeloEnable("NELO_Default");
    }
    public static NeloSendMode getNeloSendMode() {
        return getNeloSendMode("NELO_Default");
    }
    public static NeloSessionMode getSendInitLog() {
        return getSendInitLog("NELO_Default");
    }
    /**
     * Returns the "nelo" folder under the app's external files directory only when
     * WRITE_EXTERNAL_STORAGE is granted; a check result of 0 is PackageManager.PERMISSION_GRANTED.
     * Without a stored context or without the permission it returns null.
     */
    @Nullable
    private static String getDefaultLogDirectory() {
        if (appContext == null) {
            return null;
        }

        PackageManager pm = appContext.getPackageManager();
        boolean sdCardWritable = (pm != null &&
                pm.checkPermission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        appContext.getPackageName()) == 0);

        if (sdCardWritable) {
            return appContext.getExternalFilesDir(null).getPath() + File.separator + "nelo";
        } else {
            return null;
        }
    }
    /**
     * Three tiers: the registered instance's n() value; the device data directory when no instance
     * is registered; and getDefaultLogDirectory if either of those throws.
     */
    @Nullable
    static String getLogDirectory(String instanceName) {
        try {
            if(isInstanceReady(instanceName)) {
                return getInstance(instanceName).n();
            } else {
                return Environment.getDataDirectory().getAbsolutePath();
            }
        }catch (Exception e) {
            return getDefaultLogDirectory();
        }
    }
    public static void info(String tag, String message, String associatedField) {
        if(!isDefaultInstanceReady()) return;
        getDefaultInstance().D(tag, message, associatedField);
    }
    /**
     * Unlike getInstance, an unregistered name gives false instead of an exception.
     */
    public static boolean isInit(String instanceName) {

        NeloLogInstance instance = getInstanceList().get(instanceName);

        if(instance == null) return false;

        return instance.isInit();
    }
    /**
     * Throws RuntimeException when the name is not registered; an exception from the map lookup is
     * logged and then ends in the same throw.
     */
    protected static NeloLogInstance getInstance(String instanceName) {

        try {

            NeloLogInstance instance = getInstanceList().get(instanceName);

            if(instance != null) return instance;
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2 > getInstance] Nelo need initialized ", e);
        }

        throw new RuntimeException("Nelo2Log: NeloLog is uninitialized or disabled!");
    }
    /**
     * The fallback 1048576 equals the 1024 * 1024 default that initInstance applies.
     */
    private int getMaxFileSizeFor(String instanceName) {
        NeloLogInstance instance = findInstance(instanceName);

        if(instance != null) return instance.u();

        if (maxFileSizeMap.get(instanceName) != null) {
            return maxFileSizeMap.get(instanceName);
        }

        return 1048576;
    }
    private boolean getNeloEnableFor(String instanceName, boolean defaultValue){

        NeloLogInstance instance = findInstance(instanceName);

        if(instance != null) return instance.getNeloEnable();

        if (neloEnableMap.get(instanceName) != null) {
            return neloEnableMap.get(instanceName);
        }

        return defaultValue;
    }
    public static void putCustomMessage(String key, String value) {
        if(!isDefaultInstanceReady()) return;
        getDefaultInstance().H(key, value);
    }
    private NeloSendMode getNeloSendModeFor(String instanceName, NeloSendMode defaultValue) {
        NeloLogInstance instance = findInstance(instanceName);

        if(instance != null) return instance.getNeloSendMode();

        if(sendModeMap.get(instanceName) != null) {
            return sendModeMap.get(instanceName);
        }

        return defaultValue;
    }
    /**
     * Reads the NeloConf annotation from the application's runtime class. An application class
     * without the annotation passes null, the same as the null-application branch.
     */
    protected static Nelo2Configuration createConfig(Application application) {
        if (application != null) {
            return new Nelo2Configuration(application.getClass().getAnnotation(NeloConf.class));
        } else {
            return new Nelo2Configuration((NeloConf) null);
        }
    }
    /**
     * Returns an empty string when the instance is not registered; otherwise forwards the
     * instance's y() result.
     */
    protected static String getInstanceSetting(String instanceName) {
        if(!isInstanceReady(instanceName)) {
            return "";
        }

        return getInstance(instanceName).y();
    }
    public static void setDebug(boolean isDebug) {
        setDebug("NELO_Default", isDebug);
    }
    public static void setLogSource(String value) {
        setLogSource("NELO_Default", value);
    }
    public static void setLogType(String value) {
        setLogType("NELO_Default", value);
    }
    public static void setMaxFileSize(int maxFileSize) {
        setMaxFileSize("NELO_Default", maxFileSize);
    }
    public static void setNeloEnable(boolean value) {
        setNeloEnable("NELO_Default", value);
    }
    public static void setNeloSendMode(NeloSendMode value) {
        setNeloSendMode("NELO_Default", value);
    }
    public static void setSendInitLog(NeloSessionMode value) {
        setSendInitLog("NELO_Default", value);
    }
    public static void setUserID(String userID) {
        if(!isDefaultInstanceReady()) return;
        getDefaultInstance().k0(userID);
    }
    private NeloSessionMode getSendInitLogFor(String instanceName, NeloSessionMode defaultValue){
        NeloLogInstance instance = findInstance(instanceName);

        if(instance != null) return instance.getSendInitLog();

        if (sendInitLogMap.get(instanceName) != null) {
            return sendInitLogMap.get(instanceName);
        }

        return defaultValue;
    }
    protected static String getUserId() {
        if(!isDefaultInstanceReady()) return "";
        return getDefaultInstance().B();
    }
    protected static Transport getTransport(String instanceName) {

        try {
            if (!isInstanceReady(instanceName)) return null;

            return getInstance(instanceName).C();
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog","[Nelo2] Nelo need initialized. : " + e.getMessage());
            return null;
        }
    }
    /**
     * Returns true only when the instance's E call succeeds and no exception escapes. An already
     * initialised instance is kept with a warning, but its settings are still re-applied and E is
     * called again. If E returns false, the new instance stays registered, so isInstanceReady is
     * true for that name afterwards.
     */
    private boolean initInstance(String instanceName, final android.app.Application application, String logType, final ProtocolFactory protocolFactory, String protocolHost, String serverType, String userID) {

        lock.lock();

        try {

            NeloLogInstance beNeloInstance = getInstanceList().get(instanceName);

            if (beNeloInstance != null && beNeloInstance.isInit()) {
                Log.w("[NELO2] NeloLog", "[NeloLog] Already NeloLog inited");
            } else {

                HashMap<String, NeloLogInstance> instanceList = getInstanceList();
                if(instanceList.containsKey(instanceName)) {
                    instanceList.remove(instanceName);
                }

                beNeloInstance = new NeloLogInstance();

                // Read before the new instance is put in the map, so it comes from debugMap;
                // setDebug after the put copies it into the new instance.
                boolean beforeDebug = getDebug(instanceName);

                instanceList.put(instanceName, beNeloInstance);

                setDebug(instanceName, beforeDebug);
            }

            // Overwritten on every call, so the application from the latest initialisation is the
            // one getAndroidApplication returns.
            this.application = application;
            appContext = application.getApplicationContext();

            // Created only once, so its debug flag comes from whichever instance was initialised
            // first.
            if (this.logQueue == null) {
                this.logQueue = new LogQueue();
                this.logQueue.setDebug(getDebug(instanceName));
            }

            // Started once per process; later initialisations reuse this thread and do not change
            // its debug flag.
            if (logSendThread == null) {
                logSendThread = new LogSendThread(logQueue);

                boolean isDebug = getDebug(instanceName);

                logSendThread.setDebug(isDebug);
                logSendThread.start();
            }

            startCrashHandler(this.application, getCrashMode(), instanceName);

            // Copies every stored setting into the instance, using Nelo2Constants defaults, or 1
            // MiB for file size, when nothing was stored for this name.
            beNeloInstance.setDebug(getValueOrDefault(this.debugMap, instanceName, Nelo2Constants.defaultNelo2Debug));
            beNeloInstance.setNeloEnable(getValueOrDefault(this.neloEnableMap, instanceName, Nelo2Constants.defaultNelo2Enable));
            beNeloInstance.setSendInitLog(getValueOrDefault(this.sendInitLogMap, instanceName, Nelo2Constants.defaultNelo2SendInitLog));
            beNeloInstance.setNeloSendMode(getValueOrDefault(this.sendModeMap, instanceName, Nelo2Constants.defaultNelo2SendMode));
            beNeloInstance.a0(getValueOrDefault(this.maxFileSizeMap, instanceName, 1024 * 1024));
            beNeloInstance.setLogLevelFilter(getValueOrDefault(this.logLevelFilterMap, instanceName, Nelo2Constants.defaultLogLevelFilter));
            beNeloInstance.setEnableLogcatMain(getValueOrDefault(this.enableLogcatMainMap, instanceName, Nelo2Constants.defaultNelo2EnableLogcat));
            beNeloInstance.setEnableLogcatRadio(getValueOrDefault(this.enableLogcatRadioMap, instanceName, Nelo2Constants.defaultNelo2EnableLogcat));
            beNeloInstance.setEnableLogcatEvents(getValueOrDefault(this.enableLogcatEventsMap, instanceName, Nelo2Constants.defaultNelo2EnableLogcat));

            boolean init = beNeloInstance.E(instanceName, application, logType, protocolFactory, protocolHost, serverType, userID);

            if (!init) {
                return false;
            }

            // Runs only after E succeeds and passes back the log type and source read through
            // getLogType and getLogSource, which go through the instance's own s() and q().
            beNeloInstance.Y(getLogType(instanceName));
            beNeloInstance.W(getLogSource(instanceName));

        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[Init] error occur : " + e.getMessage());
            return false;
        } finally {
            lock.unlock();
        }

        return true;
    }
    /**
     * Records the mode even when clearCrashHandler fails. In that case startCrashHandler returns
     * false and the old handler is kept, so the new mode takes effect only for a handler created
     * later.
     */
    private void setCrashReportModeInternal(CrashReportMode crashMode) {
        clearCrashHandler();

        crashReportMode = crashMode;
        startCrashHandler(application, crashMode, "NELO_Default");
    }
    private void storeDebug(String instanceName, boolean value) {
        NeloLogInstance instance = findInstance(instanceName);

        if(instance != null) instance.setDebug(value);

        debugMap.put(instanceName, value);
    }
    private void storeMaxFileSize(String instanceName, int value) {
        NeloLogInstance instance = findInstance(instanceName);

        if(instance != null) instance.a0(value);

        maxFileSizeMap.put(instanceName, value);
    }
    /**
     * Returns true only when a new CrashHandler is constructed. It refuses when this class already
     * holds a handler or when the thread's default handler is already a CrashHandler.
     */
    public boolean startCrashHandler(final android.app.Application application, CrashReportMode crashMode, String instanceName) {

        if (NeloLog.crashHandler != null) {
            Log.w("[NELO2] NeloLog", "[startCrashHandler] crashHandler already inited.");
            return false;
        }

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            NeloLog.crashHandler = new CrashHandler(application, crashMode, instanceName, getDebug(instanceName));
            return true;
        } else {
            return false;
        }
    }
    /**
     * This method and the static getters below catch any exception, log it and return the matching
     * constant default, so callers never see a failure.
     */
    public static boolean getDebug(String instanceName) {
        try {
            return getSingleton().getDebugOrDefault(instanceName, Nelo2Constants.defaultNelo2Debug);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] getDebug > error occur : " + e.getMessage());
            return Nelo2Constants.defaultNelo2Debug;
        }
    }
    public static int getMaxFileSize(String instanceName) {
        try {
            return getSingleton().getMaxFileSizeFor(instanceName);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] getMaxFileSize > error occur : " + e.getMessage());
            return 1048576;
        }
    }
    public static boolean getNeloEnable(String instanceName) {
        try {
            return getSingleton().getNeloEnableFor(instanceName, Nelo2Constants.defaultNelo2Enable);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] getNeloEnable > error occur : " + e.getMessage());
            return Nelo2Constants.defaultNelo2Enable;
        }
    }
    public static NeloSendMode getNeloSendMode(String instanceName) {
        try {
            return getSingleton().getNeloSendModeFor(instanceName, Nelo2Constants.defaultNelo2SendMode);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] getNeloSendMode > error occur : " + e.getMessage());
            return Nelo2Constants.defaultNelo2SendMode;
        }
    }
    public static NeloSessionMode getSendInitLog(String instanceName) {
        try {
            return getSingleton().getSendInitLogFor(instanceName, Nelo2Constants.defaultNelo2SendInitLog);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] getSendInitLog > error occur : " + e.getMessage());
            return Nelo2Constants.defaultNelo2SendInitLog;

        }
    }
    /**
     * Works before initialisation: the value is stored in the singleton's map and applied when the
     * instance is created.
     */
    public static void setDebug(String instanceName, boolean value) {
        try {
            getSingleton().storeDebug(instanceName, value);
        }catch(Exception e){
            Log.e("[NELO2] NeloLog", "[NELO2] setDebug > error occur : " + e.getMessage());
        }
    }
    /**
     * Unlike the map-backed setters, the log source and log type setters below are not remembered,
     * so a call made before the instance is registered has no effect.
     */
    public static void setLogSource(String instanceName, String value) {
        if(!isInstanceReady(instanceName)) return;
        getInstance(instanceName).W(value);
    }
    public static void setLogType(String instanceName, String value) {
        if(!isInstanceReady(instanceName)) return;
        getInstance(instanceName).Y(value);
    }
    public static void setMaxFileSize(String instanceName, int maxFileSize) {
        try {
            getSingleton().storeMaxFileSize(instanceName, maxFileSize);
        }catch (Exception e){
            Log.e("[NELO2] NeloLog", "[NELO2] setMaxFileSize > error occur : " + e.getMessage());
        }
    }
    public static void setNeloEnable(String instanceName, boolean value) {
        try {
            getSingleton().storeNeloEnable(instanceName, value);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] setNeloEnable > error occur : " + e.getMessage());
        }
    }
    public static void setNeloSendMode(String instanceName, NeloSendMode value) {
        try {
            getSingleton().storeNeloSendMode(instanceName, value);
        }catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] setNeloSendMode > error occur : " + e.getMessage());
        }
    }
    public static void setSendInitLog(String instanceName, NeloSessionMode value) {
        try {
            getSingleton().storeSendInitLog(instanceName, value);
        }catch (Exception e){
            Log.e("[NELO2] NeloLog", "[NELO2] setSendInitLog > error occur : " + e.getMessage());
        }
    }
    private static boolean isDefaultInstanceReady(){
        return isInstanceReady("NELO_Default");
    }
    public static final Application getAndroidApplication() {
        return application;
    }
    public static String getCrashInstanceName() {
        return crashInstanceName;
    }
    public static CrashReportMode getCrashMode() {
        return getSingleton().getCrashReportMode();
    }
    /**
     * Initialises the default instance with an empty user ID; use initInstance's result to know
     * whether E succeeded.
     */
    public static boolean init(final Application application, String logType, final ProtocolFactory protocolFactory, String protocolHost, String serverType) {
        return getSingleton().initInstance("NELO_Default", application, logType, protocolFactory, protocolHost, serverType, "");
    }
    protected static NeloLogInstance getDefaultInstance() {
        return getInstance("NELO_Default");
    }
    /**
     * Returns null for an unregistered name instead of throwing, which lets the store and get
     * helpers fall back to their maps.
     */
    protected static NeloLogInstance findInstance(String instanceName) {
        return getInstanceList().get(instanceName);
    }
    protected static LogQueue getLogQueue() {
        return logQueue;
    }
    protected static NeloLog getSingleton() {
        return instance;
    }
    public static void setCrashMode(CrashReportMode mode) {
        getSingleton().setCrashReportModeInternal(mode);
    }
}
