package support;

/**
 * MIME type matching for the browser's accepted types.
 */
public final class MimeTypes {
    private MimeTypes() {
    }

    /** True when one of mimes matches one of patterns ("image/*" style wildcards, either side); null matches nothing. */
    public static boolean matches(String[] patterns, String[] mimes) {
        if (patterns == null || mimes == null) return false;
        for (String pattern : patterns) {
            for (String mime : mimes) {
                if (matches(pattern, mime) || matches(mime, pattern)) return true;
            }
        }
        return false;
    }

    static boolean matches(String pattern, String mime) {
        if (pattern.equals("*/*") || pattern.equals(mime)) return true;
        return pattern.endsWith("/*") && mime.startsWith(pattern.substring(0, pattern.length() - 1));
    }
}
