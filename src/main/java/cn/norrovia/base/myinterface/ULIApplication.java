/*
 * Hooks for modules built by ULApplication, named after Application callbacks;
 * ULApplication.onCreate calls onFakeCreate.
 */
package cn.norrovia.base.myinterface;

import android.content.Context;
import android.content.res.Configuration;

public interface ULIApplication {

    void onFakeAttachBaseContext(Context base);

    void onFakeCreate();

    void onFakeConfigurationChanged(Configuration newConfig);

    void onFakeLowMemory();
}
