/*
 * Builds a credentialed request with replacement true. It holds size, cache, segment, format and
 * options, and builds a segment array from the cache and segment.
 */
package request;

import format.Cache;
import format.Format;
import format.Formats;
import format.Options;
import format.Segment;
import format.SegmentSet;

public class SegmentedRequest extends CredentialedBase {
    private int width;
    private int height;
    private Cache cache;
    private Segment segments;
    private Format format;
    private Options options;
    private Segment[] segmentArray;

    /**
     * Width comes before height, the reverse of ExtendedSegmentedRequest.
     */
    public SegmentedRequest(int w, int h, Cache cache, Segment segments, Format format, Options options, String s) {
        super(true, s);
        this.width = w;
        this.height = h;
        this.cache = cache;
        this.segments = segments;
        this.format = format;
        this.options = options;
        segmentArray = new SegmentSet(cache, segments).toArray();
    }

    /**
     * Derives the format from the cache and segment through Formats.create, then delegates to the
     * full constructor.
     */
    public SegmentedRequest(int w, int h, Cache cache, Segment segments, Options options, String s) {
        this(w, h, cache, segments, Formats.create(cache, segments), options, s);
    }

    public Cache getCache() {
        return cache;
    }

    public Segment getSegments() {
        return segments;
    }

    public Format getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public Options getOptions() {
        return options;
    }
}
