/*
 * Stand-in for the Eclipse 3.2 host: launches one configuration in profile mode through the
 * delegate that a plugin.xml on the class path registers for its launch type.
 *
 * Usage: Host <launch type id> <configuration name> <main type> [VM arguments]
 */
package com.zendeno.stubs.eclipse;

import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Host {
    public static void main(String[] args) throws Exception {
        String delegateClass = findProfileDelegate(args[0]);
        if (delegateClass == null) {
            System.out.println("No delegate registered for " + args[0] + " in mode profile.");
            return;
        }
        Map attributes = new HashMap();
        attributes.put(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, args[2]);
        attributes.put(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,
                String.join(" ", Arrays.copyOfRange(args, 3, args.length)));
        ILaunchConfigurationDelegate delegate = (ILaunchConfigurationDelegate) Class.forName(delegateClass)
                .getDeclaredConstructor().newInstance();
        try {
            // Passes no ILaunch, where Eclipse creates one and hands it to the delegate.
            delegate.launch(Configuration.create(args[1], attributes), "profile", null, new NullProgressMonitor());
        }
        catch (CoreException e) {
            System.out.println(e.getMessage());
        }
    }

    private static String findProfileDelegate(String type) throws Exception {
        // Looks only at plugin.xml files on the class path and takes the first matching delegate,
        // where Eclipse consults its extension registry.
        Enumeration<URL> pluginFiles = Host.class.getClassLoader().getResources("plugin.xml");
        while (pluginFiles.hasMoreElements()) {
            NodeList delegates = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(pluginFiles.nextElement().toString()).getElementsByTagName("launchDelegate");
            for (int i = 0; i < delegates.getLength(); i++) {
                Element delegate = (Element) delegates.item(i);
                if (delegate.getAttribute("type").equals(type)
                        && Arrays.asList(delegate.getAttribute("modes").split("\\s*,\\s*")).contains("profile"))
                    return delegate.getAttribute("delegate");
            }
        }
        return null;
    }
}
