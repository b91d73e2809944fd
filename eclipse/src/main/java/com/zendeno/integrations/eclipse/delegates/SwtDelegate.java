package com.zendeno.integrations.eclipse.delegates;

import com.zendeno.integrations.eclipse.internal.ProfilingSession;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.pde.internal.ui.launcher.SWTLaunchConfiguration;

/**
 * A replacement class for SWTLaunchConfiguration. The class delegates the
 * actual launch handling to SWTLaunchConfiguration, while it uses the
 * ProfilingSession to add the respective JVM parameters.
 *
 */
public class SwtDelegate extends SWTLaunchConfiguration {

    /**
     * Replaced on every launch; getVMSpecificAttributesMap depends on it being set by launch
     * first.
     */
    private ProfilingSession profilingSession;

    @Override
    public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
            throws CoreException {

        // Must run first, since the request check and the modified configuration both come from
        // this session.
        profilingSession = ProfilingSession.createProfilingSession(this, configuration);

        // do not launch if the profiling request was not accepted
        if (!profilingSession.sendProfilingRequest()) {
            // Returning here skips the launch entirely without signalling an error.
            return;
        }

        // use custom attributes for the profiled session
        configuration = profilingSession.getModifiedLaunchConfiguration(configuration);

        // always launch in run mode
        super.launch(configuration, ILaunchManager.RUN_MODE, launch, monitor);
    }

    @Override
    public Map getVMSpecificAttributesMap(ILaunchConfiguration configuration) throws CoreException {
        // Profiling attributes are applied on top of the map the superclass builds.
        return profilingSession.getModifiedAttributesMap(super.getVMSpecificAttributesMap(configuration));
    }

}
