// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): the HTTPS protocol. Its transport sends nothing
// over the network: events go to Android's log.
package com.navercorp.nelo2.android;

public class HTTPSFactory implements ProtocolFactory {
    @Override
    public Transport createTransport(String host, String projectName, String projectVersion) {
        return new Transport(host, projectName, projectVersion);
    }
}
