package com.zendeno.integrations.eclipse.internal;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

/**
 * A profiling session for one launch. It asks the running ZendeNo GUI whether the launch is
 * profiled and layers the settings that the GUI answers over the launch configuration.
 */
public class ProfilingSession {
    public static final String PLUGIN_ID = "com.zendeno.integrations.eclipse";
    public static final String PORT_PROPERTY = "zendeno.port";
    public static final int DEFAULT_PORT = 11002;

    private static final String VM_PARAMETER = "vmParameter";

    private final String name;

    /**
     * The GUI's answer; empty until an accepted request.
     */
    private final Properties settings = new Properties();

    private ProfilingSession(String name) {
        this.name = name;
    }

    public static ProfilingSession createProfilingSession(ILaunchConfigurationDelegate delegate, ILaunchConfiguration configuration)
            throws CoreException {
        return new ProfilingSession(configuration.getName());
    }

    /**
     * Sends the session name to the GUI and reads its answer until the GUI closes the connection.
     * An empty answer means that the user declined.
     */
    public boolean sendProfilingRequest() throws CoreException {
        // The port comes from the zendeno.port system property and falls back to 11002; the tests
        // point it at their own server.
        int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        try (Socket socket = new Socket("localhost", port)) {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            // The GUI reads the request as one line, so the name is terminated by a newline.
            out.write(name + "\n");
            out.flush();
            // Properties.load reads to the end of the stream, so the answer ends only when the GUI
            // closes its side. Escapes are undone, so "a\:b" arrives as "a:b".
            settings.load(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        }
        catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK,
                    "ZendeNo is not running on port " + port + ".", e));
        }
        return !settings.isEmpty();
    }

    /**
     * Returns an unsaved working copy whose VM arguments start with the GUI's VM parameter.
     */
    public ILaunchConfiguration getModifiedLaunchConfiguration(ILaunchConfiguration configuration) throws CoreException {
        ILaunchConfigurationWorkingCopy workingCopy = configuration.getWorkingCopy();
        String vmArguments = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, "");
        workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,
                (settings.getProperty(VM_PARAMETER, "") + " " + vmArguments).trim());
        return workingCopy;
    }

    /**
     * Returns a new map of the given attributes with the GUI's other settings put over them.
     */
    public Map getModifiedAttributesMap(Map attributes) {
        // A null map gives an empty copy, and the caller's map is left unchanged.
        Map modified = attributes == null ? new HashMap() : new HashMap(attributes);
        for (String key : settings.stringPropertyNames()) {
            // The VM parameter is left out here because getModifiedLaunchConfiguration puts it
            // into the VM arguments.
            if (!key.equals(VM_PARAMETER))
                modified.put(key, settings.getProperty(key));
        }
        return modified;
    }
}
