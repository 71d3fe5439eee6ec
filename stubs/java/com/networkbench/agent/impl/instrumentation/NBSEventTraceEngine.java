/*
 * Stand-in for the NetworkBench (TingYun) APM agent, com.networkbench.agent.impl. The agent is not
 * served by any registry reached here, and it only observes the app: its build plugin rewrote
 * calls in the app into these hooks. Here they do what the rewritten call did and record nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/** Brackets around click, item-click and page-selection handlers; tracing only, so no effect. */
public final class NBSEventTraceEngine {

    private NBSEventTraceEngine() {
    }

    public static void onClickEventEnter(View view, Object handler) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object handler) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object handler) {
    }

    public static void onPageSelectedExit() {
    }
}
