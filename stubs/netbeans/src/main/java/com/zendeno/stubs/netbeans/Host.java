/*
 * Stand-in for the NetBeans IDE: installs the ZendeNo module as the module system does and runs
 * one command the way the IDE's actions do.
 *
 * Usage: Host profile <project folder> | open <file> | menu
 */
package com.zendeno.stubs.netbeans;

import com.zendeno.integrations.netbeans.ZendeNoModule;
import com.zendeno.integrations.netbeans.actions.ProfileProjectAction;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import javax.swing.Action;

import org.netbeans.api.java.classpath.ClassPath;
import org.netbeans.api.java.classpath.GlobalPathRegistry;
import org.netbeans.spi.java.classpath.support.ClassPathSupport;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.modules.ModuleInstall;
import org.openide.util.ContextAwareAction;
import org.openide.util.SharedClassObject;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

public class Host {
    private static final String MODULE = "com.zendeno.integrations.netbeans";

    public static void main(String[] args) throws Exception {
        install();
        if (args[0].equals("profile")) {
            final FolderProject project = new FolderProject(fileObject(args[1]));
            FileObject src = project.getProjectDirectory().getFileObject("src");
            if (src != null)
                GlobalPathRegistry.getDefault().register(ClassPath.SOURCE, new ClassPath[] {ClassPathSupport.createClassPath(src)});
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    SharedClassObject.findObject(ProfileProjectAction.class, true).perform(project);
                }
            });
        }
        else if (args[0].equals("open")) {
            DataObject dataObject = DataObject.find(fileObject(args[1]));
            for (Action action : Utilities.actionsForPath("Loaders/content/unknown/Actions")) {
                if (action instanceof ContextAwareAction)
                    perform(((ContextAwareAction) action).createContextAwareInstance(Lookups.singleton(dataObject)));
            }
        }
        else {
            for (Action action : Utilities.actionsForPath("Menu/ZendeNo")) {
                if (!(action instanceof ProfileProjectAction))
                    perform(action);
            }
            // The menu actions run once the frontend is initialised; this runs after them.
            ZendeNoModule.runInitialized(new Runnable() {
                public void run() {
                    System.exit(0);
                }
            });
            return;
        }
        // The process exits once the command is done, whereas the IDE keeps running after an
        // action.
        System.exit(0);
    }

    /**
     * Installs the module named by MODULE through the ModuleInstall in its manifest.
     */
    private static void install() throws Exception {
        Enumeration<URL> manifests = Host.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            Manifest manifest = new Manifest(manifests.nextElement().openStream());
            String install = manifest.getMainAttributes().getValue("OpenIDE-Module-Install");
            // Only the module named MODULE has its restored() called, with no dependency checks,
            // unlike the NetBeans module system, which calls restored() on the ModuleInstall of
            // every enabled module.
            if (install != null && MODULE.equals(manifest.getMainAttributes().getValue("OpenIDE-Module"))) {
                Class installClass = Class.forName(install.replace(".class", "").replace('/', '.'));
                ((ModuleInstall) SharedClassObject.findObject(installClass, true)).restored();
            }
        }
    }

    private static FileObject fileObject(String path) {
        return FileUtil.toFileObject(FileUtil.normalizeFile(new File(path)));
    }

    private static void perform(final Action action) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }
}
