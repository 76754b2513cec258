/*
 * Turns a notices XML into a Notices model with two nested pull loops. The outer loop walks notice
 * elements until the closing notices tag. The inner loop reads each notice's child elements into a
 * Notice, which is added once its end tag is reached.
 */
package licenses;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import de.psdev.licensesdialog.LicenseResolver;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

/** Reads a notices XML (<notices><notice><name/><url/><copyright/><license/></notice>...) from a parser on its root tag. */
public final class NoticesParser {
    private NoticesParser() {
    }

    public static Notices parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // require throws an XmlPullParserException instead of reading from the wrong place.
        parser.require(XmlPullParser.START_TAG, null, "notices");
        Notices notices = new Notices();
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and whitespace between elements are skipped; only start tags are handled.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // Any other element at this level fails the whole parse.
            parser.require(XmlPullParser.START_TAG, null, "notice");
            Notice notice = new Notice();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // nextText leaves the parser on the element's end tag, so the loop's next() moves
                // past it; an element nested inside throws.
                String text = parser.nextText();
                switch (tag) {
                    case "name": notice.setName(text); break;
                    case "url": notice.setUrl(text); break;
                    case "copyright": notice.setCopyright(text); break;
                    // The license text is resolved through LicenseResolver into a license object
                    // rather than kept as text.
                    case "license": notice.setLicense(LicenseResolver.read(text)); break;
                    default: throw new XmlPullParserException("Unknown notice element " + tag, parser, null);
                }
            }
            // A notice with missing children is still added, with those fields unset.
            notices.addNotice(notice);
        }
        return notices;
    }
}
