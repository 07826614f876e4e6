/*
 * Subclass of JCommonService that only logs when it is constructed.
 */
package com.ixlazo.data.module.jgpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    public PushService() {
        System.out.println("极光+++++++++");
    }
}
