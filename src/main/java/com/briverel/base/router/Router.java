/*
 * Hands out one shared Router whose build starts an ARouter navigation request for a path.
 */
package com.briverel.base.router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/** Route navigation by path, through ARouter: {@code Router.instance().build(path)...navigation(act)}. */
public class Router {
    private static final Router instance = new Router();

    public static Router instance() {
        return instance;
    }

    public Postcard build(String path) {
        // ARouter must already be initialised when this runs.
        return ARouter.getInstance().build(path);
    }
}
