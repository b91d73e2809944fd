/*
 * Drives the JUnit and SWT profiling delegates in profile mode against a one-connection local
 * server that takes the GUI's place. startGui binds a free loopback port, publishes it through the
 * zendeno.port system property that ProfilingSession reads, and answers one request from a
 * background thread. launch then captures what the launcher prints to System.out. Each test must
 * assign gui before it ends, because closeGui closes it unconditionally.
 */
package com.zendeno.integrations.eclipse.delegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zendeno.integrations.eclipse.internal.ProfilingSession;
import com.zendeno.stubs.eclipse.Configuration;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.junit.After;
import org.junit.Test;

/**
 * Launches through the delegates as Eclipse does, with this test's server in the ZendeNo GUI's place.
 */
public class DelegatesTest {
    private ServerSocket gui;
    /**
     * Written by the server thread and read by the test thread after the launch returns; volatile
     * makes that write visible across the two threads.
     */
    private volatile String request;

    @After
    public void closeGui() throws IOException {
        gui.close();
    }

    @Test
    public void acceptedJUnitLaunchRunsWithTheGuiSettings() throws Exception {
        // In properties text the escaped colon reads back as a plain colon, so the GUI's
        // vmParameter is -agentpath:/z/agent.so, which ProfilingSession puts before the configured
        // -Xmx1g.
        startGui("vmParameter=-agentpath\\:/z/agent.so\nbootstrap=true\n");
        String launched = launch(new JUnitJavaDelegate());
        assertEquals("Session", request);
        assertTrue(launched, launched.startsWith("JUnitLaunchConfiguration: Session mode=run main=a.Main vmArgs=-agentpath:/z/agent.so -Xmx1g vmAttributes="));
        // The GUI's bootstrap=true must replace the configuration's bootstrap=false, while own=1,
        // which the GUI does not send, must survive.
        assertTrue(launched, launched.contains("bootstrap=true") && launched.contains("own=1") && !launched.contains("bootstrap=false"));
    }

    @Test
    public void acceptedSwtLaunchRunsWithTheGuiSettings() throws Exception {
        startGui("vmParameter=-agent\n");
        assertTrue(launch(new SwtDelegate()).startsWith("SWTLaunchConfiguration: Session mode=run main=a.Main vmArgs=-agent -Xmx1g"));
    }

    @Test
    public void declinedLaunchLaunchesNothing() throws Exception {
        startGui("");
        // An empty answer leaves the session's settings empty, so the request counts as declined
        // and the launcher prints nothing.
        assertEquals("", launch(new JUnitJavaDelegate()));
        assertEquals("Session", request);
    }

    @Test
    public void unreachableGuiFailsTheLaunch() throws Exception {
        // No thread accepts on this port: one blocked in accept could still take the connection.
        gui = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        gui.close();
        System.setProperty(ProfilingSession.PORT_PROPERTY, String.valueOf(gui.getLocalPort()));
        try {
            launch(new SwtDelegate());
            fail();
        }
        catch (CoreException e) {
            // The message is the one ProfilingSession puts into its CoreException when it cannot
            // connect.
            assertEquals("ZendeNo is not running on port " + gui.getLocalPort() + ".", e.getMessage());
        }
    }

    /**
     * Answers one profiling request with the given properties text.
     */
    private void startGui(final String answer) throws IOException {
        // Port 0 picks any free port, and a backlog of one is enough because only one request is
        // answered.
        gui = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty(ProfilingSession.PORT_PROPERTY, String.valueOf(gui.getLocalPort()));
        new Thread() {
            public void run() {
                // Closing the socket after the answer ends the stream, and only then does the
                // session's Properties.load return.
                try (Socket socket = gui.accept()) {
                    // The session sends its name as a single line ending in a newline.
                    request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
                    socket.getOutputStream().write(answer.getBytes("UTF-8"));
                }
                catch (IOException e) {
                }
            }
        }.start();
    }

    /**
     * Launches a configuration in profile mode and returns what the launcher printed.
     */
    private String launch(ILaunchConfigurationDelegate delegate) throws CoreException {
        Map attributes = new HashMap();
        attributes.put(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "a.Main");
        attributes.put(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, "-Xmx1g");
        Map vmAttributes = new HashMap();
        vmAttributes.put("own", "1");
        vmAttributes.put("bootstrap", "false");
        attributes.put(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE_SPECIFIC_ATTRS_MAP, vmAttributes);
        // System.out is restored in finally so that a failing launch does not leave later output
        // captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // No ILaunch is passed; the configuration is the map-backed Configuration named
            // Session.
            delegate.launch(Configuration.create("Session", attributes), "profile", null, new NullProgressMonitor());
        }
        finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
