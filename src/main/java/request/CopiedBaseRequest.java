/*
 * Holds a width, a height and a new Format built from the given one. The request is created with
 * replacement false and no converter.
 */
package request;

import format.Format;

public class CopiedBaseRequest extends BaseRequest {
    private int width;
    private int height;
    private Format source;

    public CopiedBaseRequest(int w, int h, Format source) {
        super(false, null);
        this.width = w;
        this.height = h;
        this.source = new Format(source);
    }

    public Format getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
