package keys;

import androidx.core.view.KeyEventDispatcher;

/**
 * Something that can dispatch a key event to its own default handling (superDispatchKeyEvent).
 */
public interface KeyEventHandler extends KeyEventDispatcher.Component {
}
