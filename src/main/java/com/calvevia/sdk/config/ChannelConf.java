/*
 * Holds two flags read from the config's sdkexit and accountswitch keys by Configurationer.load,
 * each false when the key is absent.
 */
package com.calvevia.sdk.config;

public class ChannelConf {

    private final boolean sdkexit;
    private final boolean accountswitch;

    public ChannelConf(boolean sdkexit, boolean accountswitch) {
        this.sdkexit = sdkexit;
        this.accountswitch = accountswitch;
    }

    public boolean isSdkexit() {
        return sdkexit;
    }

    public boolean isAccountswitch() {
        return accountswitch;
    }
}
