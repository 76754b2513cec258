package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;

import common.StorageRoots;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentStack;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.RecentsProvider;
import streams.IoUtils;

/**
 * Shared base of the browser activities: the browsing state, the roots cache, the current
 * folder and saving the last place for the calling package.
 */
public abstract class BaseActivity extends ui.BaseActivity {
    public State state;
    public StorageRoots rootsCache;

    /** What a browser screen shows and how it got there. */
    public static class State {
        public int action;
        public String[] acceptMimes;
        public DocumentStack stack = new DocumentStack();
        public boolean stackTouched;
        public boolean restored;
        public String currentSearch;
        public boolean userNavigated;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootsCache = DocumentsApplication.getRootsCache(this);
        state = new State();
    }

    /** Called when the folder shown changes (1 = restored or reloaded, 2 = opened). */
    public abstract void onCurrentDirectoryChanged(int anim);

    /** The folder on top of the stack, or null before one is opened. */
    public DocumentInfo getCurrentDirectory() {
        return state.stack.peek();
    }

    /** The package that started this screen, or this app's own. */
    public String getCallingPackageName() {
        String calling = getCallingPackage();
        return calling != null ? calling : getPackageName();
    }

    /** The root a fresh screen opens: internal storage. */
    public RootInfo getDefaultRoot() {
        return rootsCache.homeRoot;
    }

    /**
     * Writes the activity's stack as the calling package's resume row (worker thread); external
     * marks a stack saved for another app.
     */
    public static void saveStack(BaseActivity activity) {
        try {
            ContentValues values = new ContentValues();
            values.put(RecentsProvider.COLUMN_EXTERNAL, activity.getCallingPackageName().equals(activity.getPackageName()) ? 0 : 1);
            values.put(RecentsProvider.COLUMN_STACK, IoUtils.writeToBlob(activity.state.stack));
            activity.getContentResolver().insert(RecentsProvider.buildResume(activity.getCallingPackageName()), values);
        } catch (Exception e) {
            Log.w("Documents", "Failed to save stack", e);
        }
    }
}
