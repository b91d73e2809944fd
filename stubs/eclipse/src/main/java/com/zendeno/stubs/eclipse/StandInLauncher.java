/*
 * Stand-in for the launch that Eclipse 3.2's JUnit and SWT launchers do: it starts no VM and only
 * prints what it would launch.
 */
package com.zendeno.stubs.eclipse;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

public abstract class StandInLauncher implements ILaunchConfigurationDelegate {
    private final String name;

    protected StandInLauncher(String name) {
        this.name = name;
    }

    /**
     * Ignores the launch and monitor arguments, where the real launchers report progress and add
     * the started process to the launch.
     */
    public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
            throws CoreException {
        System.out.println(name + ": " + configuration.getName() + " mode=" + mode
                + " main=" + configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "")
                + " vmArgs=" + configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, "")
                + " vmAttributes=" + getVMSpecificAttributesMap(configuration));
    }

    public Map getVMSpecificAttributesMap(ILaunchConfiguration configuration) throws CoreException {
        return new HashMap(configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE_SPECIFIC_ATTRS_MAP, new HashMap()));
    }
}
