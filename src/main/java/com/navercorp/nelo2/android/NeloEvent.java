/*
 * Holds the data for one log event as a mutable, serializable record: a few string attributes, a
 * send timestamp, a map of extra key/value fields and an optional raw native dump. The getters for
 * body, host, log source and log type hand a fallback string to StringUtils.defaultIsNull. The
 * send time is stamped when it is first read. The fields map can be replaced or set to null
 * through setFields, so the methods that touch it recreate it when needed.
 */
package com.navercorp.nelo2.android;

import android.text.TextUtils;
import android.util.Log;

import com.navercorp.nelo2.android.util.LogUtil;
import com.navercorp.nelo2.android.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class NeloEvent implements Serializable {

    private String host = null;
    private String projectName = null;
    private String projectVersion = null;
    private String logType = null;
    private String logSource = null;
    private String body = null;
    /**
     * -1 means the time is not yet set; getSendTime treats any negative value as unset.
     */
    private long sendTime = -1;

    /**
     * Created by the constructor, but setFields may store null, so getFields and both put methods
     * recreate an empty map first.
     */
    private HashMap<String, String> fields = null;
    private byte[] ndkDump = null;

    /**
     * Matches the name NeloLog uses for its default instance.
     */
    private String instanceName = "NELO_Default";

    public NeloEvent () {
        fields = new HashMap<>();
    }

    /**
     * Builds the multi-line fields part of toString: a leading newline, one tab-indented "[ Key :
     * k / Value : v ]" line per entry, then a trailing newline. Entries come out in HashMap
     * iteration order, not in insertion order.
     */
    private String formatFields() {
        StringBuffer formatedJson = new StringBuffer();

        formatedJson.append("\n");

        Iterator<String> keys = fields.keySet().iterator();
        while(keys.hasNext()) {
            String key = keys.next();
            formatedJson.append("\t");
            formatedJson.append("[ Key : " + key + " / Value : " + fields.get(key));
            formatedJson.append(" ]\n");
        }

        formatedJson.append("\n");

        return formatedJson.toString();
    }

    public HashMap<String, String> getFields() {
        if(fields == null) fields= new HashMap<>();
        return fields;
    }

    public long getSendTime() {
        // Lazy stamp: with sendTime = -1, the first call stores System.currentTimeMillis() and
        // later calls return that same value. Calling setSendTime(-5) makes the next call stamp
        // the time again.
        if(sendTime < 0) {
            sendTime = System.currentTimeMillis();
        }

        return sendTime;
    }

    /**
     * Keeps a key with an empty or null value by storing "-" in its place. A call with an empty
     * key is dropped and a debug line is written to logcat.
     */
    public void putCustomMessage(String key, String value) {

        if(fields == null) fields = new HashMap<>();

        if(TextUtils.isEmpty(key)) {
            Log.d("NeloEvent", "[putCustomMessage] key or value have no vale : key > " + key + " / value : " + value);
            return;
        }

        if(TextUtils.isEmpty(value)) {
            value = "-";
            fields.put(key, value);
            return;
        }

        fields.put(key, value);
    }

    /**
     * Stricter than putCustomMessage: the pair is dropped if either the key or the value is empty.
     * The drop is logged only when the default NeloLog instance has debug on.
     */
    public void putSystemMessage(String key, String value) {

        if(fields == null) fields= new HashMap<>();

        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            if(NeloLog.getDebug()) {
                LogUtil.printDebugLog(true, "NeloEvent", "[putSystemMessage] key or value have no vale : key > " + key + " / value : " + value);
            }
            return;
        }

        fields.put(key, value);
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the defaulted getters, so unset strings show as null
        // and an unread send time shows as -1.
        return "NeloEvent{" +
                "\n\thost='" + host + '\'' +
                ",\n\tprojectName='" + projectName + '\'' +
                ",\n\tprojectVersion='" + projectVersion + '\'' +
                ",\n\tlogType='" + logType + '\'' +
                ",\n\tlogSource='" + logSource + '\'' +
                ",\n\tbody='" + body + '\'' +
                ",\n\tsendTime=" + sendTime +
                ",\n\tfields=" + formatFields() +
                '}';
    }

    /**
     * This getter and the host, log source and log type getters below pass their stored value and
     * a fallback string to StringUtils.defaultIsNull; the other getters return the stored value as
     * is.
     */
    public String getBody() {
        return StringUtils.defaultIsNull(body, "Nelo Log");
    }
    public String getHost() {
        return StringUtils.defaultIsNull(host, "localhost");
    }
    public String getInstanceName() {
        return instanceName;
    }
    public String getLogSource() {
        return StringUtils.defaultIsNull(logSource, "nelo2-android");
    }
    public String getLogType() {
        return StringUtils.defaultIsNull(logType, "nelo2-android");
    }
    public byte[] getNdkDump() {
        return ndkDump;
    }
    public String getProjectName() {
        return projectName;
    }
    public String getProjectVersion() {
        return projectVersion;
    }
    public void setBody(String body) {
        this.body = body;
    }
    /**
     * Stores the given map reference itself; null is accepted and replaced with a new map on the
     * next put or getFields call.
     */
    public void setFields(HashMap<String, String> fields) {
        this.fields = fields;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
    public void setLogSource(String logSource) {
        this.logSource = logSource;
    }
    public void setLogType(String logType) {
        this.logType = logType;
    }
    public void setNdkDump(byte[] ndkDump) {
        this.ndkDump = ndkDump;
    }
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
