// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): the configuration read from the Application's
// NeloConf annotation (null when it has none).
package com.navercorp.nelo2.android;

import com.navercorp.nelo2.annotation.NeloConf;

public class Nelo2Configuration {
    private final NeloConf conf;

    public Nelo2Configuration(NeloConf conf) {
        this.conf = conf;
    }

    public NeloConf getConf() {
        return conf;
    }
}
