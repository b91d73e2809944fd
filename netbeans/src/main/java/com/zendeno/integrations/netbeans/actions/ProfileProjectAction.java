/*
 * Starts profiling the IDE's main project along one of three paths. perform first reads the
 * project properties. Without them, a project that has nbproject/ide-targets.xml is profiled as a
 * freeform project through its profile-zendeno target. With them, the private properties choose a
 * server-backed web project when j2ee.server.instance is set, and otherwise a plain Java project
 * run from its main class. Each path fills a fresh Properties object with zendeno keys and passes
 * it, with the project and its properties, to the bridge's startProfiling; the menu action is a
 * main-project-sensitive wrapper built in the constructor that calls perform.
 */
package com.zendeno.integrations.netbeans.actions;

import com.zendeno.integrations.netbeans.ZendeNoModule;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.netbeans.api.java.classpath.GlobalPathRegistry;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.spi.project.ui.support.MainProjectSensitiveActions;
import org.netbeans.spi.project.ui.support.ProjectActionPerformer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class ProfileProjectAction extends CallableSystemAction implements ProjectActionPerformer {
    /**
     * Keys placed in the properties handed to startProfiling; SERVER_TYPE takes either
     * SERVER_TYPE_TOMCAT or SERVER_TYPE_SUN.
     */
    public static final String SERVER_TYPE = "zendeno.serverType";
    public static final String SAS_HOME = "zendeno.sasHome";
    public static final String SAS_DOMAINS_DIR = "zendeno.sasDomainDir";
    public static final String SAS_DOMAIN = "zendeno.sasDomain";
    public static final String TOMCAT_HOME = "zendeno.tomcatHome";
    public static final String FREEFORM_PROJECT = "zendeno.freeformProject";

    public static final String SERVER_TYPE_TOMCAT = "tomcat";
    public static final String SERVER_TYPE_SUN = "sun";

    /**
     * Ant target requested for freeform projects, and the file whose presence lets a project
     * without readable project properties be profiled as freeform.
     */
    public static final String FREEFORM_PROFILE_TARGET = "profile-zendeno";
    public static final String IDE_TARGETS_FILE = "nbproject/ide-targets.xml";

    /**
     * Wrapper that supplies the current main project to perform; it is created once, in the
     * constructor.
     */
    private Action action;

    public ProfileProjectAction() {
        // getName is called while the object is still being constructed, so it returns a literal
        // and depends on no instance state.
        action = MainProjectSensitiveActions.mainProjectSensitiveAction(this, getName(), null);
    }

    @Override
    public boolean enable(Project proj) {
        // Always enabled, so perform can be called with a null project when no main project is
        // set, and it checks for that.
        return true;
    }

    @Override
    public void performAction() {
        // The invocation is deferred to the Swing event thread, where the wrapper calls perform
        // with the current main project.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                action.actionPerformed(new ActionEvent(this, 0, null));
            }
        });
    }
    
    public String getName() {
        return "Profile Main Project With ZendeNo";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected String iconResource() {
        return "/com/zendeno/integrations/netbeans/actions/resources/profile.png";
    }

    public void perform(Project proj) {
        if(proj == null) {
            ZendeNoModule.message("There is no main project.", NotifyDescriptor.INFORMATION_MESSAGE);
            return;
        }
        ProjectInformation projectInformation = proj.getLookup().lookup(ProjectInformation.class);
        // This display name is the name argument of every startProfiling call made below.
        String name = projectInformation.getDisplayName();

        Properties properties = new Properties();
        Properties projProperties = ActionUtil.readProjectProperties(proj);

        // Null project properties lead to the freeform path, but only when the project directory
        // contains nbproject/ide-targets.xml; otherwise a debug error message is shown.
        if (projProperties == null) {
            if(proj.getProjectDirectory().getFileObject(IDE_TARGETS_FILE) == null) {
                ActionUtil.debugErrorMessage();
                return;
            }
            // projProperties is null on this path and is passed on as null.
            profileFreeform(properties, name, proj, projProperties);
        } else {
            Properties privateProperties = ActionUtil.readPrivateProperties(proj);
            if (privateProperties == null) {
                ZendeNoModule.message("The private project properties could not be read.", NotifyDescriptor.INFORMATION_MESSAGE);
                return;
            }

            // A server instance id makes this a web project; without one, the project is run
            // through its main class.
            String serverInstance = privateProperties.getProperty("j2ee.server.instance");
            if (serverInstance != null) profileServerInstance(serverInstance, properties, name, proj, projProperties);
            else profileMainClass(properties, name, proj, projProperties);
        }
    }

    private void profileFreeform(Properties properties, String name, Project proj, Properties projProperties) {
        // Flags the run as freeform; no main-class data object is passed, and profile-zendeno is
        // requested instead of run.
        properties.put(FREEFORM_PROJECT, "true");
        ZendeNoModule.getBridge().startProfiling(null, name, properties, proj, projProperties, new String[] {FREEFORM_PROFILE_TARGET});
    }

    /**
     * Profiles a Java project by running its main class.
     */
    private void profileMainClass(Properties properties, String name, Project proj, Properties projProperties) {
        String mainClass = projProperties.getProperty("main.class", "");
        if(mainClass.length() == 0) {
            ZendeNoModule.message("No main class has been set for the project.", NotifyDescriptor.INFORMATION_MESSAGE);
            return;
        }
        // Maps the class name to a source path, so com.example.Main becomes com/example/Main.java,
        // which is looked up across the global path registry.
        String fileName = mainClass.replace('.', '/') + ".java";
        FileObject mainFileObject = GlobalPathRegistry.getDefault().findResource(fileName);
        if(mainFileObject == null) {
            ZendeNoModule.message("Cannot find " + mainClass, NotifyDescriptor.ERROR_MESSAGE);
            return;
        }
        DataObject mainClassDataObject;
        try {
            mainClassDataObject = DataObject.find(mainFileObject);
        } catch (DataObjectNotFoundException ex) {
            ZendeNoModule.message("Cannot find data object for " + mainClass, NotifyDescriptor.ERROR_MESSAGE);
            return;
        }

        // main.class is the only property set on this path; the found data object and the run
        // target go to startProfiling.
        properties.setProperty("main.class", mainClass);
        ZendeNoModule.getBridge().startProfiling(mainClassDataObject, name, properties, proj, projProperties, new String[] {"run"});
    }

    /**
     * Profiles a web project. If possible, directly determines if the server instance is Tomcat or Sun appserver.
     */
    private void profileServerInstance(String serverInstance, Properties properties, String name, Project proj, Properties projProperties) {
        // Tomcat ids containing $bundled_home get only the server type; other ones must contain
        // :home=, and may also contain :base=.
        if (serverInstance.startsWith("tomcat")) {
            properties.setProperty(SERVER_TYPE, SERVER_TYPE_TOMCAT);
            if(serverInstance.indexOf("$bundled_home") == -1) {
                // The base directory wins over the home: for tomcat60:home=/opt/tc:base=/srv/b,
                // this pattern yields /srv/b, while tomcat60:home=/opt/tc only matches the
                // fallback and yields /opt/tc.
                Matcher m = Pattern.compile("tomcat.*:home=.*:base=(.*)").matcher(serverInstance);
                if(!m.find()) {
                    m = Pattern.compile("tomcat.*:home=(.*)").matcher(serverInstance);
                    if(!m.find()) {
                        ZendeNoModule.message("Cannot find Tomcat home.", NotifyDescriptor.ERROR_MESSAGE);
                        return;
                    }
                }
                String tomcatHome = m.group(1);
                // A relative path is resolved against the directory in the netbeans.user system
                // property, and a bin subdirectory is created there if missing.
                if (!new File(tomcatHome).isAbsolute()) {
                    tomcatHome = new File(System.getProperty("netbeans.user"), tomcatHome).getPath();
                    File dummyBinDir = new File(tomcatHome, "bin");
                    if(!dummyBinDir.exists()) dummyBinDir.mkdir();
                }
                properties.setProperty(TOMCAT_HOME, tomcatHome);
            }
        } else if (serverInstance.equals("deployer:Sun:AppServer::localhost:4848")) {
            // Special case for the default local Sun application server instance id.
            properties.setProperty(SERVER_TYPE, SERVER_TYPE_SUN);
        } else if (serverInstance.indexOf("deployer:Sun:AppServer::") > 0 && serverInstance.indexOf(']') > 0) {
            Properties sasProperties = ZendeNoModule.getSasProperties(serverInstance);
            if (sasProperties == null) {
                ZendeNoModule.error("The properties for the server instance cannot be read.");
                return;
            }
            properties.setProperty(SERVER_TYPE, SERVER_TYPE_SUN);
            properties.setProperty(SAS_HOME, serverInstance.substring(1, serverInstance.indexOf(']')));
            // The domains directory and domain name come from the instance properties under
            // LOCATION and DOMAIN.
            properties.setProperty(SAS_DOMAINS_DIR, sasProperties.getProperty("LOCATION"));
            properties.setProperty(SAS_DOMAIN, sasProperties.getProperty("DOMAIN"));
        } else if(serverInstance.indexOf("deployer:gf") > 0 && serverInstance.indexOf(']') > 0) {
            Properties sasProperties = ZendeNoModule.getSasProperties(serverInstance);
            if (sasProperties == null) {
                ZendeNoModule.error("The properties for the server instance cannot be read.");
                return;
            }
            properties.setProperty(SERVER_TYPE, SERVER_TYPE_SUN);
            properties.setProperty(SAS_HOME, sasProperties.getProperty("homefolder"));
            properties.setProperty(SAS_DOMAINS_DIR, sasProperties.getProperty("domainsfolder"));
            properties.setProperty(SAS_DOMAIN, sasProperties.getProperty("domainname"));
        } else {
            ZendeNoModule.message("Profiling web projects is only possible with Tomcat servers and\nSun application servers.\n\nFor other application servers, please use the integration wizard in the\nZendeNo GUI.", NotifyDescriptor.INFORMATION_MESSAGE);
            return;
        }
        // This line is reached only after a server type was set; bundled Tomcat carries no
        // TOMCAT_HOME, and the default Sun id carries no home, domains directory or domain.
        ZendeNoModule.getBridge().startProfiling(null, name, properties, proj, projProperties, new String[] {"run"});
    }
}
