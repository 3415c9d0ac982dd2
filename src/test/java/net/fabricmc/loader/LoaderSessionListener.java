// Test side of the Fabric Loader stand-in: JUnit runs every test inside the loader, so tests see the
// classes as the Mixin transformer wove them.
package net.fabricmc.loader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class LoaderSessionListener implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Thread.currentThread().setContextClassLoader(Launcher.boot());
        } catch (Exception e) {
            throw new IllegalStateException("loader stand-in failed to start", e);
        }
    }
}
