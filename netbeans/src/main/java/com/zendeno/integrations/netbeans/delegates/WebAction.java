/*
 * Wraps the action that the bridge's webAction() returns in a DelegateSystemAction.
 */
package com.zendeno.integrations.netbeans.delegates;

import com.zendeno.integrations.netbeans.ZendeNoModule;

public class WebAction extends DelegateSystemAction {
    public WebAction() {
        super(ZendeNoModule.getBridge().webAction());
    }
}
