package storage;

/**
 * The app's background task under the name the roots refresh uses (see common.BackgroundTask).
 */
public abstract class BackgroundTask<Params, Progress, Result> extends common.BackgroundTask<Params, Progress, Result> {
}
