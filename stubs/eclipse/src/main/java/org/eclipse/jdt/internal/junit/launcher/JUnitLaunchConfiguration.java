/*
 * Stand-in for Eclipse 3.2's JUnit launcher, which runs only inside Eclipse.
 */
package org.eclipse.jdt.internal.junit.launcher;

import com.zendeno.stubs.eclipse.StandInLauncher;

public class JUnitLaunchConfiguration extends StandInLauncher {
    public JUnitLaunchConfiguration() {
        super("JUnitLaunchConfiguration");
    }
}
