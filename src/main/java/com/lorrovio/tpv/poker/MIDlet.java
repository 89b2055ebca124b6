/*
 * Abstract base mirroring the MIDlet lifecycle: subclasses supply startApp, pauseApp and
 * destroyApp, notifyDestroyed finishes MainActivity.activity, and the other calls return 0, null
 * or false or do nothing.
 */
package com.lorrovio.tpv.poker;

public abstract class MIDlet {

    protected MIDlet() {}

    void notifyDestroyed() {
        MainActivity.activity.finish();
    }

    int checkPermission(String perm_name) {
        return 0;
    }

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    String getAppProperty(String key) {
        return null;
    }

    void notifyPaused() {
    }

    protected abstract void pauseApp();

    boolean platformRequest(String URL) {
        return false;
    }

    void resumeRequest() {
    }

    protected abstract void startApp() throws MIDletStateChangeException;
}
