// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): makes the transport logs leave through.
package com.navercorp.nelo2.android;

public interface ProtocolFactory {
    Transport createTransport(String host, String projectName, String projectVersion);
}
