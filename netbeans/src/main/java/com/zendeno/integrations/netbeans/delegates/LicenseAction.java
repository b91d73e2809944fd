/*
 * Wraps the action that the bridge's licenseAction() returns in a DelegateSystemAction.
 */
package com.zendeno.integrations.netbeans.delegates;

import com.zendeno.integrations.netbeans.ZendeNoModule;

public class LicenseAction extends DelegateSystemAction {
    public LicenseAction() {
        super(ZendeNoModule.getBridge().licenseAction());
    }
}
