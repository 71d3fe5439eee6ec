/*
 * Stand-in for the NetworkBench (TingYun) APM agent, com.networkbench.agent.impl. The agent is not
 * served by any registry reached here, and it only observes the app: its build plugin rewrote
 * calls in the app into these hooks. Here they do what the rewritten call did and record nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

/** Replaces "new JSONArray(String)". */
public final class NBSJSONArrayInstrumentation {

    private NBSJSONArrayInstrumentation() {
    }

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
