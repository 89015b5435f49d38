/*
 * Part of the backend stand-in (see BackendServer): reads the playing time of an uploaded audio file
 * from its container or frame headers (MP4/M4A, WAV, ADTS AAC, MP3, FLAC, Ogg, AMR). Returns -1 when
 * the format is not recognised.
 */
package backend;

import java.nio.charset.StandardCharsets;

final class AudioDuration {

    private AudioDuration() {
    }

    static long millis(byte[] b) {
        try {
            if (b.length >= 12 && ascii(b, 4, 4).equals("ftyp")) {
                return mp4(b);
            }
            if (b.length >= 12 && ascii(b, 0, 4).equals("RIFF") && ascii(b, 8, 4).equals("WAVE")) {
                return wav(b);
            }
            if (b.length >= 4 && ascii(b, 0, 4).equals("fLaC")) {
                return flac(b);
            }
            if (b.length >= 4 && ascii(b, 0, 4).equals("OggS")) {
                return ogg(b);
            }
            if (b.length >= 6 && ascii(b, 0, 6).equals("#!AMR\n")) {
                return amr(b);
            }
            if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xF6) == 0xF0) {
                return adts(b);
            }
            return mp3(b);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String ascii(byte[] b, int off, int len) {
        return new String(b, off, Math.min(len, b.length - off), StandardCharsets.ISO_8859_1);
    }

    private static long u32(byte[] b, int off) {
        return ((long) (b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    private static long le32(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((long) (b[off + 3] & 0xFF) << 24);
    }

    /** Walks the box tree down to moov/mvhd. */
    private static long mp4(byte[] b) {
        return mp4Boxes(b, 0, b.length);
    }

    private static long mp4Boxes(byte[] b, int start, int end) {
        int pos = start;
        while (pos + 8 <= end) {
            long size = u32(b, pos);
            String type = ascii(b, pos + 4, 4);
            int header = 8;
            if (size == 1) {
                size = (u32(b, pos + 8) << 32) | u32(b, pos + 12);
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return -1;
            }
            int boxEnd = (int) Math.min(end, pos + size);
            if (type.equals("moov")) {
                return mp4Boxes(b, pos + header, boxEnd);
            }
            if (type.equals("mvhd")) {
                int p = pos + header;
                int version = b[p] & 0xFF;
                if (version == 1) {
                    long timescale = u32(b, p + 20);
                    long duration = (u32(b, p + 24) << 32) | u32(b, p + 28);
                    return duration * 1000 / timescale;
                }
                long timescale = u32(b, p + 12);
                return u32(b, p + 16) * 1000 / timescale;
            }
            pos += (int) size;
        }
        return -1;
    }

    private static long wav(byte[] b) {
        long byteRate = 0;
        int pos = 12;
        while (pos + 8 <= b.length) {
            String id = ascii(b, pos, 4);
            long size = le32(b, pos + 4);
            if (id.equals("fmt ")) {
                byteRate = le32(b, pos + 16);
            } else if (id.equals("data")) {
                long dataSize = Math.min(size, b.length - pos - 8);
                return byteRate > 0 ? dataSize * 1000 / byteRate : -1;
            }
            pos += 8 + (int) size + (int) (size & 1);
        }
        return -1;
    }

    private static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private static long adts(byte[] b) {
        int pos = 0;
        long samples = 0;
        int rate = 0;
        while (pos + 7 <= b.length && (b[pos] & 0xFF) == 0xFF && (b[pos + 1] & 0xF6) == 0xF0) {
            rate = ADTS_RATES[(b[pos + 2] & 0x3C) >> 2];
            int frameLength = ((b[pos + 3] & 0x03) << 11) | ((b[pos + 4] & 0xFF) << 3) | ((b[pos + 5] & 0xE0) >> 5);
            int blocks = (b[pos + 6] & 0x03) + 1;
            if (frameLength < 7) {
                break;
            }
            samples += 1024L * blocks;
            pos += frameLength;
        }
        return rate > 0 ? samples * 1000 / rate : -1;
    }

    private static final int[][] MP3_BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},   // MPEG1 layer III
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};      // MPEG2/2.5 layer III
    private static final int[][] MP3_RATES = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};

    private static long mp3(byte[] b) {
        int pos = 0;
        if (b.length > 10 && ascii(b, 0, 3).equals("ID3")) {
            int size = ((b[6] & 0x7F) << 21) | ((b[7] & 0x7F) << 14) | ((b[8] & 0x7F) << 7) | (b[9] & 0x7F);
            pos = 10 + size;
        }
        long micros = 0;
        int frames = 0;
        while (pos + 4 <= b.length) {
            if ((b[pos] & 0xFF) != 0xFF || (b[pos + 1] & 0xE0) != 0xE0) {
                pos++;
                continue;
            }
            int versionBits = (b[pos + 1] >> 3) & 3;   // 3 = MPEG1, 2 = MPEG2, 0 = MPEG2.5
            int layer = (b[pos + 1] >> 1) & 3;         // 1 = layer III
            int bitrateIndex = (b[pos + 2] >> 4) & 0xF;
            int rateIndex = (b[pos + 2] >> 2) & 3;
            int padding = (b[pos + 2] >> 1) & 1;
            if (versionBits == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = versionBits == 3;
            int rate = MP3_RATES[mpeg1 ? 0 : versionBits == 2 ? 1 : 2][rateIndex];
            int bitrate = MP3_BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
            int samples = mpeg1 ? 1152 : 576;
            int frameLength = samples / 8 * bitrate / rate + padding;
            micros += samples * 1_000_000L / rate;
            frames++;
            pos += Math.max(frameLength, 1);
        }
        return frames > 0 ? micros / 1000 : -1;
    }

    private static long flac(byte[] b) {
        // STREAMINFO follows the 4-byte marker and a 4-byte block header
        int p = 8;
        long rate = ((b[p + 10] & 0xFFL) << 12) | ((b[p + 11] & 0xFF) << 4) | ((b[p + 12] & 0xF0) >> 4);
        long total = ((b[p + 13] & 0x0FL) << 32) | u32(b, p + 14);
        return rate > 0 ? total * 1000 / rate : -1;
    }

    private static long ogg(byte[] b) {
        long rate = 48000;
        String head = ascii(b, 0, Math.min(b.length, 200));
        int vorbis = head.indexOf("\u0001vorbis");
        if (vorbis >= 0) {
            rate = le32(b, vorbis + 12);
        }
        for (int pos = b.length - 14; pos >= 0; pos--) {
            if (b[pos] == 'O' && b[pos + 1] == 'g' && b[pos + 2] == 'g' && b[pos + 3] == 'S') {
                long granule = le32(b, pos + 6) | (le32(b, pos + 10) << 32);
                return rate > 0 ? granule * 1000 / rate : -1;
            }
        }
        return -1;
    }

    private static final int[] AMR_FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    private static long amr(byte[] b) {
        int pos = 6;
        long frames = 0;
        while (pos < b.length) {
            pos += AMR_FRAME_BYTES[(b[pos] >> 3) & 0x0F];
            frames++;
        }
        return frames * 20;
    }
}
