package codec;

import java.nio.charset.Charset;

/**
 * The character set text is read and written in.
 */
public final class TextCodec {
    public final Charset charset;

    public TextCodec(Charset charset) {
        this.charset = charset;
    }
}
