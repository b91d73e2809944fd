/*
 * Installs the module once for the class, with a user directory whose zendeno.properties points
 * into a temporary installation, and expects the bridge to be the test's BridgeImpl. Each test
 * then profiles project folders through ProfileProjectAction, or performs menu and context
 * actions, and compares BridgeImpl.calls. Each recorded profiling call reads as file, project
 * name, sorted properties and appended arguments. The module, the bridge and the static lists
 * persist across tests, so clear empties the lists before each test.
 */
package com.zendeno.integrations.netbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendeno.integrations.netbeans.actions.ProfileProjectAction;
import com.zendeno.integrations.netbeans.bridge.BridgeImpl;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.Icon;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.java.classpath.ClassPath;
import org.netbeans.api.java.classpath.GlobalPathRegistry;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.spi.java.classpath.support.ClassPathSupport;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.SharedClassObject;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

/**
 * The module installed with a configured ZendeNo installation whose bridge is the test's BridgeImpl.
 */
public class ZendeNoModuleTest {
    /**
     * A class rule, because the module installed once in install keeps referring to folders under
     * this root for every test.
     */
    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static FileObject root;

    @BeforeClass
    public static void install() throws Exception {
        File user = temp.newFolder("user");
        // Only the installation's bin folder is created; the executable path written below names a
        // file inside it.
        new File(temp.newFolder("zendeno"), "bin").mkdir();
        write(FileUtil.toFileObject(user), "zendeno.properties", "zendenoExecutable=" + new File(temp.getRoot(), "zendeno/bin/zendeno"));
        TestIde.install(user);
        // All tests create their project folders under this shared root, so the folder names
        // differ from test to test.
        root = FileUtil.toFileObject(temp.newFolder("projects"));
    }

    @Before
    public void clear() {
        BridgeImpl.calls.clear();
        TestIde.notices.clear();
    }

    @Test
    public void restoredLoadsTheBridgeOfTheInstallation() {
        assertTrue(ZendeNoModule.getBridge() instanceof BridgeImpl);
    }

    @Test
    public void profilesJavaSeWebAndFreeformProjects() throws Exception {
        // The project properties name a.b.Main, and the empty private properties add nothing.
        FileObject javaSe = project("javase", "main.class=a.b.Main", "");
        write(javaSe, "src/a/b/Main.java", "package a.b;");
        // Registering src as a global source path lets a.b.Main be resolved to Main.java, which
        // appears as the first field of the expected call.
        GlobalPathRegistry.getDefault().register(ClassPath.SOURCE, new ClassPath[] {ClassPathSupport.createClassPath(javaSe.getFileObject("src"))});
        perform(javaSe);
        // The tomcat instance carries both home=/opt/tc and base=/opt/tcbase, and the expected
        // call takes tomcatHome from the base.
        perform(project("tomcat", "", "j2ee.server.instance=tomcat70:home=/opt/tc:base=/opt/tcbase"));
        String glassfish = "[/gf]deployer:gfv3:localhost:4848";
        // Registers a server whose url equals the project's instance id; the expected call maps
        // homefolder to sasHome, domainsfolder to sasDomainDir and domainname to sasDomain, with
        // serverType sun.
        FileObject server = FileUtil.createData(FileUtil.getConfigRoot(), "J2EE/InstalledServers/gf");
        server.setAttribute("url", glassfish);
        server.setAttribute("homefolder", "/gf");
        server.setAttribute("domainsfolder", "/gf/domains");
        server.setAttribute("domainname", "domain1");
        perform(project("glassfish", "", "j2ee.server.instance=" + glassfish));
        FileObject freeform = root.createFolder("freeform");
        // A free-form project has no nbproject folder, only the IDE targets file; it is expected
        // to run the profile-zendeno target with zendeno.freeformProject=true.
        write(freeform, ProfileProjectAction.IDE_TARGETS_FILE, "<project/>");
        perform(freeform);
        assertEquals(Arrays.asList(
                "Main.java javase {main.class=a.b.Main} [run]",
                "null tomcat {zendeno.serverType=tomcat, zendeno.tomcatHome=/opt/tcbase} [run]",
                "null glassfish {zendeno.sasDomain=domain1, zendeno.sasDomainDir=/gf/domains, zendeno.sasHome=/gf, zendeno.serverType=sun} [run]",
                "null freeform {zendeno.freeformProject=true} [profile-zendeno]"), BridgeImpl.calls);
    }

    @Test
    public void noticesForProjectsThatCannotBeProfiled() throws Exception {
        // The project properties exist but hold no main.class, which gives the no-main-class
        // notice.
        perform(project("nomain", "x=1", ""));
        // A folder with neither project properties nor an IDE targets file gives the notice from
        // ActionUtil.debugErrorMessage.
        perform(root.createFolder("empty"));
        assertEquals(2, TestIde.notices.size());
        assertEquals("No main class has been set for the project.", TestIde.notices.get(0));
        assertTrue(TestIde.notices.get(1).toString().contains("ide-targets.xml"));
        // Neither project reaches the bridge.
        assertTrue(BridgeImpl.calls.isEmpty());
    }

    @Test
    public void contextActionOpensTheSelectedFileAsSnapshot() throws Exception {
        // An unknown extension makes the file fall under the loader actions for content/unknown.
        DataObject snapshot = DataObject.find(write(root, "s1.jps", "snapshot"));
        for (Action action : Utilities.actionsForPath("Loaders/content/unknown/Actions")) {
            if (action instanceof ContextAwareAction)
                TestIde.perform(((ContextAwareAction) action).createContextAwareInstance(Lookups.singleton(snapshot)));
        }
        assertEquals(Arrays.asList("openSnapshot s1.jps"), BridgeImpl.calls);
    }

    @Test
    public void menuActionsRunTheBridgeActionsOnceInitialised() throws Exception {
        // The expected list also fixes the order of the actions in Menu/ZendeNo.
        TestIde.performMenu();
        assertEquals(Arrays.asList("license", "supportMail", "salesMail", "web", "about", "generalSettings", "compareSnapshots",
                "openSnapshot"), BridgeImpl.calls);
    }

    /**
     * Writes both files that ActionUtil reads from nbproject.
     */
    private static FileObject project(String name, String projectProperties, String privateProperties) throws IOException {
        FileObject directory = root.createFolder(name);
        write(directory, "nbproject/project.properties", projectProperties);
        write(directory, "nbproject/private/private.properties", privateProperties);
        return directory;
    }

    private static FileObject write(FileObject folder, String path, String text) throws IOException {
        // FileUtil.createData also creates any missing parent folders, such as nbproject/private.
        FileObject file = FileUtil.createData(folder, path);
        try (OutputStream out = file.getOutputStream()) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Profiles the folder as the IDE's main project.
     */
    private static void perform(final FileObject directory) {
        // The project's lookup holds only a ProjectInformation whose name is the folder name, and
        // that name becomes the project name in the recorded call. findObject with true creates
        // the action's shared instance if none exists yet.
        SharedClassObject.findObject(ProfileProjectAction.class, true).perform(new Project() {
            public FileObject getProjectDirectory() {
                return directory;
            }

            public Lookup getLookup() {
                return Lookups.singleton(new ProjectInformation() {
                    public String getName() {
                        return directory.getName();
                    }

                    public String getDisplayName() {
                        return directory.getName();
                    }

                    public Icon getIcon() {
                        return null;
                    }

                    public Project getProject() {
                        return null;
                    }

                    public void addPropertyChangeListener(PropertyChangeListener listener) {
                    }

                    public void removePropertyChangeListener(PropertyChangeListener listener) {
                    }
                });
            }
        });
    }
}
