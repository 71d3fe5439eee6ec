/*
 * Stand-in for the NetworkBench (TingYun) APM agent, com.networkbench.agent.impl. The agent is not
 * served by any registry reached here, and it only observes the app: its build plugin rewrote
 * calls in the app into these hooks. Here they do what the rewritten call did and record nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class the agent's build plugin has rewritten. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
