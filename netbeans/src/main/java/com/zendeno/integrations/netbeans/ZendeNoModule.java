/*
 * Locates the ZendeNo installation through a zendeno.properties file, builds a class loader over
 * its jars and creates the bridge implementation from it, falling back to ErrorBridge with an
 * error dialog when any step fails. The bridge sits in a static field that the synchronized
 * initBridge fills lazily, and getBridge calls initBridge on every access. runInitialized runs
 * frontend initialisation on one background thread, shows a progress indicator only the first
 * time, and passes the caller's task to the Swing event thread only when initialisation succeeds.
 * Other helpers read NetBeans' J2EE configuration for the bundled Tomcat and application server,
 * and show notification dialogs.
 */
package com.zendeno.integrations.netbeans;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.modules.InstalledFileLocator;
import org.openide.modules.ModuleInstall;
import org.openide.util.RequestProcessor;

/**
 * The ZendeNo module. Loads the bridge to the ZendeNo installation.
 */
public class ZendeNoModule extends ModuleInstall {
    /**
     * The file is looked for in the netbeans.user directory first and in netbeans.home second.
     */
    private static final String PROPERTIES_FILE_NAME = "zendeno.properties";

    /**
     * With a single thread, tasks passed to runInitialized run one at a time in the order they
     * were submitted, so initFrontendApplication is never called concurrently from there.
     */
    private static final Executor INITIALIZER_EXECUTOR = Executors.newSingleThreadExecutor();

    static final long serialVersionUID = -5189672289662559787L;

    /**
     * Set by close and only read through isClosed.
     */
    private transient static boolean closed = false;

    /**
     * Null until initBridge runs; after that it holds either the loaded implementation or an
     * ErrorBridge and is never replaced, so the not-found dialog appears at most once.
     */
    private transient static Bridge bridge;

    private transient static RequestProcessor requestProcessor = new RequestProcessor("ZendeNo request processor");

    /**
     * Written only on the executor thread, so only the first runInitialized task creates a
     * progress handle.
     */
    private transient static boolean loadingShown = false;

    public static void runInRequestProcessor(Runnable runnable) {
        requestProcessor.post(runnable);
    }

    public static void runInitialized(final Runnable runnable) {
        INITIALIZER_EXECUTOR.execute(new Runnable() {
            public void run() {
                ProgressHandle progressHandle = null;
                if (!loadingShown) {
                    progressHandle = ProgressHandleFactory.createHandle("Loading ZendeNo");
                    progressHandle.start();
                    progressHandle.switchToIndeterminate();
                    loadingShown = true;
                }

                // getBridge may run initBridge here, so a missing installation shows its dialog
                // from this background thread.
                boolean initialized = getBridge().initFrontendApplication();
                if (progressHandle != null) {
                    progressHandle.finish();
                }

                // When initialisation fails the caller's task is dropped without any notice.
                if (initialized) {
                    SwingUtilities.invokeLater(runnable);
                }
            }
        });
    }

    public static File getTomcatBinDir() {
        FileObject tomcatSetting = Repository.getDefault().getDefaultFileSystem().findResource("J2EE/BundledTomcat/Setting");
        if (tomcatSetting == null)
            return null;
        // InstalledFileLocator looks up this path relative to the installation's directories;
        // false means no localised variant is searched for.
        String bundledTomcatHome = tomcatSetting.getAttribute("bundled_home").toString();
        File tomcatDir = InstalledFileLocator.getDefault().locate(bundledTomcatHome, null, false);
        if (tomcatDir == null)
            return null;
        return new File(tomcatDir, "bin");
    }

    /**
     * Returns every attribute, as a string, of the first installed server whose url attribute
     * equals serverUrl. It returns null when nothing matches; an error dialog is shown only when
     * the folder itself is missing.
     */
    public static Properties getSasProperties(String serverUrl) {
        FileObject serverConfigurations = Repository.getDefault().getDefaultFileSystem().findResource("J2EE/InstalledServers");
        if (serverConfigurations == null) {
            error("J2EE/InstalledServers does not exist.");
            return null;
        }
        Properties attr = null;
        FileObject[] instances = serverConfigurations.getChildren();
        for (FileObject inst : instances) {
            if (!inst.getAttribute("url").toString().equals(serverUrl))
                continue;
            attr = new Properties();
            Enumeration attrNames = inst.getAttributes();
            while (attrNames.hasMoreElements()) {
                String attrName = (String) attrNames.nextElement();
                attr.setProperty(attrName, inst.getAttribute(attrName).toString());
            }
            break;
        }
        return attr;
    }

    public static String getBundledSasHome() {
        FileObject platformPropsObj = Repository.getDefault().getDefaultFileSystem().findResource("J2EE/platform.properties");
        if (platformPropsObj == null) {
            error("J2EE/platform.properties does not exist.");
            return null;
        }

        Properties platformProps = new Properties();
        try (InputStream in = platformPropsObj.getInputStream()) {
            platformProps.load(in);
        }
        catch (IOException ex) {
            error("Error reading J2EE/platform.properties.");
            return null;
        }

        // installRoot from platform.properties wins; the system property is only consulted when
        // that key is absent.
        String bundledHome = platformProps.getProperty("installRoot");
        if (bundledHome == null)
            bundledHome = System.getProperty("com.sun.aas.installRoot");
        if (bundledHome == null) {
            error("No bundeled Sun Application Server could be found.");
            return null;
        }

        return bundledHome;
    }

    /**
     * Runs at every module start from restored; File.delete simply returns false for a script that
     * does not exist.
     */
    public static void deleteSetEnvFile() {
        File tomcatBinDir = getTomcatBinDir();
        if (tomcatBinDir != null) {
            new File(tomcatBinDir, "setenv.bat").delete();
            new File(tomcatBinDir, "setenv.sh").delete();
        }
    }

    /**
     * Synchronized so that the startup thread and the initializer thread cannot both build a class
     * loader and overwrite the field.
     */
    public static synchronized void initBridge() {
        if (bridge != null)
            return;

        String zendenoPath = findConfiguredExecutable();
        if (zendenoPath == null) {
            fallBackToErrorBridge();
            return;
        }

        // The configured executable sits in the bin directory, so two parent steps reach the
        // installation root, for example /opt/zendeno/bin/zendeno gives /opt/zendeno. On
        // macOS one more level is stripped.
        File zendenoDir = new File(zendenoPath).getParentFile().getParentFile();
        if (System.getProperty("os.name").toLowerCase().startsWith("mac"))
            zendenoDir = zendenoDir.getParentFile();

        if (!zendenoDir.exists()) {
            fallBackToErrorBridge();
            return;
        }

        // The order is zendeno.jar, the bridge jar, the install4j runtime, then every file in lib
        // except jh.jar.
        List<URL> classPath = new ArrayList<URL>();
        try {
            classPath.add(new File(zendenoDir, "bin/zendeno.jar").toURI().toURL());
            classPath.add(new File(zendenoDir, "integrations/ext/netbeans6-bridge.jar").toURI().toURL());
            classPath.add(new File(zendenoDir, ".install4j/i4jruntime.jar").toURI().toURL());
            File libDir = new File(zendenoDir, "lib");
            // listFiles returns null when lib is missing, in which case no library entries are
            // added.
            File[] libFiles = libDir.listFiles();
            if (libFiles != null) {
                for (File libFile : libFiles) {
                    if (libFile.getName().equals("jh.jar"))
                        continue;
                    classPath.add(libFile.toURI().toURL());
                }
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            fallBackToErrorBridge();
            return;
        }

        // The module's own loader is the parent, and parent-first delegation means Bridge resolves
        // to the same interface here, so the cast below succeeds.
        URLClassLoader bridgeClassLoader = new URLClassLoader(classPath.toArray(new URL[classPath.size()]), ZendeNoModule.class.getClassLoader());
        try {
            Class bridgeClass = bridgeClassLoader.loadClass("com.zendeno.integrations.netbeans.bridge.BridgeImpl");
            bridge = (Bridge) bridgeClass.newInstance();
        }
        catch (Exception e) {
            e.printStackTrace();
            fallBackToErrorBridge();
        }
    }

    private static void fallBackToErrorBridge() {
        message("ZendeNo could not be found.\n" +
                "Please open ZendeNo, go to Session->IDE integrations\n" +
                "and repeat the integration.", NotifyDescriptor.ERROR_MESSAGE);
        bridge = new ErrorBridge();
    }

    public static Bridge getBridge() {
        initBridge();
        return bridge;
    }

    public static boolean isClosed() {
        return closed;
    }

    /**
     * NetBeans calls this at module startup, so the bridge is resolved before any menu action
     * needs it.
     */
    public void restored() {
        initBridge();

        deleteSetEnvFile();
    }

    public static void notify(String str) {
        message(str, NotifyDescriptor.INFORMATION_MESSAGE);
    }

    public static void error(String str) {
        message(str, NotifyDescriptor.ERROR_MESSAGE);
    }

    public static void message(String str, int messageType) {
        NotifyDescriptor.Message msg = new NotifyDescriptor.Message(str, messageType);
        DialogDisplayer.getDefault().notify(msg);
    }

    public void close() {
        closed = true;
    }

    /**
     * Returns null when neither location has the file. If netbeans.home is unset, File treats the
     * name as relative to the working directory.
     */
    private static String findConfiguredExecutable() {
        String userDirPath = System.getProperty("netbeans.user");
        if (userDirPath != null) {
            File userDir = new File(userDirPath);
            File properties = new File(userDir, PROPERTIES_FILE_NAME);
            if (properties.exists()) {
                return readExecutable(properties);
            }
        }

        String homePath = System.getProperty("netbeans.home");
        File properties = new File(homePath, PROPERTIES_FILE_NAME);
        if (properties.exists()) {
            return readExecutable(properties);
        }

        return null;
    }

    private static String readExecutable(File properties) {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(properties)) {
            // On a read failure the empty properties yield null, which initBridge treats as
            // ZendeNo not configured.
            props.load(in);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the key is absent, which initBridge treats as ZendeNo not being configured.
        return props.getProperty("zendenoExecutable");
    }
}
