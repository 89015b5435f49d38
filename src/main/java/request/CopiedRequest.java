/*
 * Holds a width, a height and a new Format built from the given one. The token string is kept by
 * CredentialedBase, with replacement false.
 */
package request;

import format.Format;

public class CopiedRequest extends CredentialedBase {
    private int width;
    private int height;
    private Format format;

    public CopiedRequest(int w, int h, Format format, String s) {
        super(false, s);
        this.width = w;
        this.height = h;
        this.format = new Format(format);
    }

    public Format getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
