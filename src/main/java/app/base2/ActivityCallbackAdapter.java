/*
 * Holds a BaseActivity so it can be registered as a ChannelProgramStore result listener; the class
 * adds nothing beyond the constructor.
 */
package app.base2;

import app.config.ChannelProgramStore;

public final class ActivityCallbackAdapter implements ChannelProgramStore.ResultListener {
    public final BaseActivity activity;

    public ActivityCallbackAdapter(BaseActivity activity) {
        this.activity = activity;
    }
}
