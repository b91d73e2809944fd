package com.zendeno.integrations.eclipse.delegates;

import com.zendeno.integrations.eclipse.internal.ProfilingSession;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.internal.junit.launcher.JUnitLaunchConfiguration;

/**
 * A replacement class for JUnitLaunchConfiguration. The class delegates the
 * actual launch handling to JUnitLaunchConfiguration, while it uses the
 * ProfilingSession to add the respective JVM parameters.
 *
 */
public class JUnitJavaDelegate extends JUnitLaunchConfiguration {

    /**
     * Set on each launch and read by getVMSpecificAttributesMap, so that method is only valid
     * after launch has created the session.
     */
    private ProfilingSession profilingSession;

    @Override
    public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
            throws CoreException {

        // The session is created before anything else because both the profiling request and the
        // attribute overrides depend on it.
        profilingSession = ProfilingSession.createProfilingSession(this, configuration);

        // do not launch if the profiling request was not accepted
        if (!profilingSession.sendProfilingRequest()) {
            // A rejected request ends the launch silently; no process is started and no exception
            // is thrown.
            return;
        }

        // use custom attributes for the profiled session
        configuration = profilingSession.getModifiedLaunchConfiguration(configuration);

        // always launch in run mode
        super.launch(configuration, ILaunchManager.RUN_MODE, launch, monitor);
    }

    @Override
    public Map getVMSpecificAttributesMap(ILaunchConfiguration configuration) throws CoreException {
        // The base map is computed first and then passed through the session, so profiling
        // settings are layered over the configuration's own VM attributes.
        return profilingSession.getModifiedAttributesMap(super.getVMSpecificAttributesMap(configuration));
    }

}
