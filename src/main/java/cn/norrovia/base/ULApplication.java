/*
 * Application class that keeps itself in a static field and runs onFakeCreate on each module
 * listed under s_application_modules.
 */
package cn.norrovia.base;

import android.app.Application;

import cn.norrovia.base.myinterface.ULIApplication;

public class ULApplication extends Application {

    private static Application mApplication;

    public static Application getMApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because loading the config reads assets through getMApplication.
        mApplication = this;
        for (ULIApplication module : ULConfig.<ULIApplication>createModules("s_application_modules")) {
            module.onFakeCreate();
        }
    }
}
