/*
 * Gathers the settings for a notices page in public fields, and build() passes all of them to
 * NoticesHtmlBuilder in one chain, returning the HTML string.
 */
package core;

import android.content.Context;

import de.psdev.licensesdialog.NoticesHtmlBuilder;
import de.psdev.licensesdialog.model.Notices;

/** Renders notices as HTML, through LicensesDialog's NoticesHtmlBuilder. */
public final class NoticesBuilder {
    public final Context context;
    public boolean showFullText;
    public Notices notices;
    public String style;

    public NoticesBuilder(Context context) {
        this.context = context;
    }

    /**
     * The fields are read afresh on each call, so changing one and building again gives new HTML.
     */
    public String build() {
        return NoticesHtmlBuilder.create(context).setNotices(notices).setShowFullLicenseText(showFullText).setStyle(style).build();
    }
}
