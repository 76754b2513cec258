package launcher;

import android.content.Context;

import component.TargetComponentFactory;

/**
 * Launches targets from a context, with the component and intent factories it was given.
 */
public final class LauncherController {
    public final Context context;
    public final TargetComponentFactory targetComponentFactory;
    public final LauncherIntentFactory launcherIntentFactory;

    public LauncherController(Context context, TargetComponentFactory targetComponentFactory, LauncherIntentFactory launcherIntentFactory) {
        this.context = context;
        this.targetComponentFactory = targetComponentFactory;
        this.launcherIntentFactory = launcherIntentFactory;
    }
}
