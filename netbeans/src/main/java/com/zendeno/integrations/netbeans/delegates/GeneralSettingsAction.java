/*
 * Wraps the action that the bridge's generalSettingsAction() returns in a DelegateSystemAction.
 */
package com.zendeno.integrations.netbeans.delegates;

import com.zendeno.integrations.netbeans.ZendeNoModule;

public class GeneralSettingsAction extends DelegateSystemAction {
    public GeneralSettingsAction() {
        super(ZendeNoModule.getBridge().generalSettingsAction());
    }
}
