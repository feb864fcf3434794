/*
 * Passed to SideMenuView by MainStateObserver. When a side menu entry is chosen, it logs the
 * target class name and starts that activity class from the stored BaseActivity.
 */
package app.base2;

import android.content.Intent;

import com.midero.goodtv.ui.sidemenu.SideMenuView;

import app.common.AppLog;

public final class SideMenuActivityListener implements SideMenuView.SideMenuListener {
    public final BaseActivity activity;

    public SideMenuActivityListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShowActivity(Class cls) {
        AppLog.log("onShowActivity targetClass: " + cls.getName());
        Intent intent = new Intent(this.activity, cls);
        this.activity.startActivity(intent);
    }
}
