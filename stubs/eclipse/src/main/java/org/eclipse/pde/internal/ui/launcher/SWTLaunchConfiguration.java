/*
 * Stand-in for Eclipse 3.2's SWT application launcher, which runs only inside Eclipse.
 */
package org.eclipse.pde.internal.ui.launcher;

import com.zendeno.stubs.eclipse.StandInLauncher;

public class SWTLaunchConfiguration extends StandInLauncher {
    public SWTLaunchConfiguration() {
        super("SWTLaunchConfiguration");
    }
}
