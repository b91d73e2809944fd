/*
 * Wraps the action that the bridge's supportMailAction() returns in a DelegateSystemAction.
 */
package com.zendeno.integrations.netbeans.delegates;

import com.zendeno.integrations.netbeans.ZendeNoModule;

public class SupportMailAction extends DelegateSystemAction {
    public SupportMailAction() {
        super(ZendeNoModule.getBridge().supportMailAction());
    }
}
