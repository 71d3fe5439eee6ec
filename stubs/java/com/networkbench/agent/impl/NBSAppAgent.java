/*
 * Stand-in for the NetworkBench (TingYun) APM agent, com.networkbench.agent.impl. The agent is not
 * served by any registry reached here, and it only observes the app: its build plugin rewrote
 * calls in the app into these hooks. Here they do what the rewritten call did and record nothing.
 */
package com.networkbench.agent.impl;

import android.content.Context;

/** The agent's start-up builder; with no agent here, starting it does nothing. */
public class NBSAppAgent {

    private NBSAppAgent() {
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    public void start(Context context) {
    }

    public void startInApplication(Context context) {
    }
}
