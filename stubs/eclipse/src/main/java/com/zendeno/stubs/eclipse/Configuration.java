/*
 * Stand-in for the host's launch configurations: a configuration or working copy kept in a map,
 * never saved.
 */
package com.zendeno.stubs.eclipse;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class Configuration implements InvocationHandler {
    private final String name;
    private final Map attributes;

    private Configuration(String name, Map attributes) {
        this.name = name;
        this.attributes = new HashMap(attributes);
    }

    public static ILaunchConfiguration create(String name, Map attributes) {
        return (ILaunchConfiguration) proxy(ILaunchConfiguration.class, new Configuration(name, attributes));
    }

    private static Object proxy(Class type, Configuration configuration) {
        return Proxy.newProxyInstance(Configuration.class.getClassLoader(), new Class[] {type}, configuration);
    }

    public Object invoke(Object self, Method method, Object[] args) {
        String m = method.getName();
        if (m.equals("getName"))
            return name;
        if (m.equals("getAttribute"))
            return attributes.containsKey(args[0]) ? attributes.get(args[0]) : args[1];
        if (m.equals("setAttribute")) {
            attributes.put(args[0], args[1]);
            return null;
        }
        if (m.equals("getWorkingCopy"))
            return proxy(ILaunchConfigurationWorkingCopy.class, new Configuration(name, attributes));
        // Any other method throws here, where Eclipse's configurations implement them.
        throw new UnsupportedOperationException(m);
    }
}
