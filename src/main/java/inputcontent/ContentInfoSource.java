package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

/** Content a keyboard offers: its Uri, description and link, with the read permission it needs. */
public interface ContentInfoSource {
    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();

    Object getInfo();

    void requestPermission();
}
