/*
 * Wraps the action that the bridge's aboutAction() returns in a DelegateSystemAction.
 */
package com.zendeno.integrations.netbeans.delegates;

import com.zendeno.integrations.netbeans.ZendeNoModule;

public class AboutAction extends DelegateSystemAction {
    public AboutAction() {
        super(ZendeNoModule.getBridge().aboutAction());
    }
}
