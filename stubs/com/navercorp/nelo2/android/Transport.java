// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): where a log event goes. This one sends nothing
// anywhere: it writes the event to Android's log.
package com.navercorp.nelo2.android;

import android.util.Log;

public class Transport {
    private final String host;
    private final String projectName;
    private final String projectVersion;

    public Transport(String host, String projectName, String projectVersion) {
        this.host = host;
        this.projectName = projectName;
        this.projectVersion = projectVersion;
    }

    public String getHost() {
        return host;
    }

    public void send(NeloEvent event) {
        event.setHost(host);
        event.setProjectName(projectName);
        event.setProjectVersion(projectVersion);
        String level = event.getFields().get("logLevel");
        int priority = "ERROR".equals(level) || "FATAL".equals(level) ? Log.ERROR
                : "WARN".equals(level) ? Log.WARN : Log.INFO;
        Log.println(priority, "[NELO2] " + event.getLogType(), event.getBody() + " " + event.getFields());
    }
}
