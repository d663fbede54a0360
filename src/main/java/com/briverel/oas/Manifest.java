/*
 * Constants holding this app's custom permission name strings, for use in code that checks or
 * requests these permissions.
 */
package com.briverel.oas;

public final class Manifest {
    public static final class permission {
        public static final String bridge = "com.briverel.oas.andpermission.bridge";
        public static final String oas = "getui.permission.GetuiService.com.briverel.oas";
        public static final String MIPUSH_RECEIVE = "com.briverel.oas.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.briverel.oas.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.briverel.oas.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.briverel.oas.permission.PUSH_WRITE_PROVIDER";
    }
}
