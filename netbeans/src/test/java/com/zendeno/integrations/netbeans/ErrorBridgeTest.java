/*
 * Installs the module into an empty user directory, where no installation is configured, so
 * getBridge yields an ErrorBridge. The test then expects one not-found notice at install and,
 * after that, one not-available notice from each delegate menu action.
 */
package com.zendeno.integrations.netbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The module installed where no ZendeNo installation is configured.
 */
public class ErrorBridgeTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void withoutInstallationMenuActionsAreNotAvailable() throws Exception {
        TestIde.install(temp.getRoot());
        assertTrue(ZendeNoModule.getBridge() instanceof ErrorBridge);
        assertEquals(1, TestIde.notices.size());
        assertTrue(TestIde.notices.get(0).toString().startsWith("ZendeNo could not be found."));

        // Clearing the install notice leaves only the notices that the menu actions produce.
        TestIde.notices.clear();
        TestIde.performMenu();
        // Eight is the number of delegate actions in Menu/ZendeNo, the same eight that
        // ZendeNoModuleTest sees reach its bridge.
        String[] unavailable = new String[8];
        Arrays.fill(unavailable, "The selected action is currently not available.");
        assertEquals(Arrays.asList(unavailable), TestIde.notices);
    }
}
