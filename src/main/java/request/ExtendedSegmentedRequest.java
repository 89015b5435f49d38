/*
 * Builds a request with replacement true from a cache, a segment, a given format and two option
 * sets. The constructor also works out a default format and a segment array from the cache and
 * segment. Only the given values are exposed through getters.
 */
package request;

import format.Cache;
import format.Format;
import format.Formats;
import format.Options;
import format.Segment;
import format.SegmentSet;

public class ExtendedSegmentedRequest extends BaseRequest {
    private int width;
    private int height;
    private Cache source;
    private Segment segments;
    private Format format;
    private Options options;
    private Options extraOptions;
    private Format defaultFormat;
    private Segment[] segmentArray;

    /**
     * Height comes before width here, the reverse of SegmentedRequest's constructors, so callers
     * must pass the arguments in this order.
     */
    public ExtendedSegmentedRequest(int h, int w, Cache cache, Segment segments, Options options, Options extraOptions, Format format) {
        super(true, null);
        this.width = w;
        this.height = h;
        this.source = cache;
        this.segments = segments;
        this.format = format;
        this.options = options;
        this.extraOptions = extraOptions;
        // Both values are computed once, from cache and segments only, and do not depend on the
        // format argument.
        defaultFormat = Formats.create(cache, segments);
        segmentArray = new SegmentSet(cache, segments).toArray();
    }

    public Cache getSource() {
        return source;
    }

    public Segment getSegments() {
        return segments;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Options getOptions() {
        return options;
    }

    public Options getExtraOptions() {
        return extraOptions;
    }

    public Format getFormat() {
        return format;
    }
}
