package receivers;

import android.content.Intent;

/**
 * Takes the broadcasts a receiver hands on.
 */
public interface IntentHandler {
    void handle(Intent intent);
}
