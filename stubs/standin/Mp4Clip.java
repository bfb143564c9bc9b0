/*
 * The short clip that the stand-in API server serves for every video (no real clips can be had
 * here), made in code: one sound track of 16-bit PCM ('sowt' sample entry), a plain tone, as a
 * progressive MP4 file and as HLS (a media playlist over a fragmented MP4 init segment and one
 * media segment). ExoPlayer's Mp4Extractor and FragmentedMp4Extractor read them and its audio path
 * plays PCM without a decoder, so the SDK's player reaches its playing and ended states under
 * Robolectric.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class Mp4Clip {
    private Mp4Clip() {
    }

    /** An MP4 of millis milliseconds of a tone of hz at sampleRate, mono. */
    public static byte[] make(int millis, int hz, int sampleRate) {
        int samples = (int) ((long) sampleRate * millis / 1000);
        // The moov box comes before mdat, so its size (and with it the data's offset) is known
        // once it is built with any offset.
        byte[] moov = moov(samples, millis, sampleRate, 0, false);
        int dataOffset = FTYP.length + moov.length + 8;
        moov = moov(samples, millis, sampleRate, dataOffset, false);
        return concat(FTYP, moov, box("mdat", tone(samples, hz, sampleRate)));
    }

    /** The HLS media playlist of the clip whose segments are named init.mp4 and seg0.m4s. */
    public static String playlist(int millis) {
        return "#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:" + Math.max(1, (millis + 999) / 1000)
                + "\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-MAP:URI=\"init.mp4\"\n#EXTINF:" + (millis / 1000.0)
                + ",\nseg0.m4s\n#EXT-X-ENDLIST\n";
    }

    /** The HLS init segment: the track without samples, and its fragment defaults (mvex). */
    public static byte[] hlsInit(int millis, int sampleRate) {
        return concat(FTYP, moov(0, millis, sampleRate, 0, true));
    }

    /** The HLS media segment: one fragment holding the whole tone. */
    public static byte[] hlsSegment(int millis, int hz, int sampleRate) {
        int samples = (int) ((long) sampleRate * millis / 1000);
        byte[] tfhd = fullFlags("tfhd", 0x20000, int32(1));
        byte[] tfdt = full("tfdt", int32(0));
        // The samples take their size and duration from trex; the data starts right after moof.
        int moofSize = 8 + 16 + 8 + tfhd.length + tfdt.length + 20;
        byte[] trun = fullFlags("trun", 1, concat(int32(samples), int32(moofSize + 8)));
        byte[] moof = box("moof", concat(full("mfhd", int32(1)), box("traf", concat(tfhd, tfdt, trun))));
        return concat(moof, box("mdat", tone(samples, hz, sampleRate)));
    }

    private static final byte[] FTYP = box("ftyp", concat(ascii("isom"), int32(0x200), ascii("isom"), ascii("mp41")));

    private static byte[] tone(int samples, int hz, int sampleRate) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (Math.sin(2 * Math.PI * hz * i / sampleRate) * 8000);
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    private static byte[] moov(int samples, int millis, int sampleRate, int dataOffset, boolean fragmented) {
        byte[] matrix = concat(int32(0x10000), int32(0), int32(0), int32(0), int32(0x10000), int32(0),
                int32(0), int32(0), int32(0x40000000));
        byte[] mvhd = full("mvhd", concat(int32(0), int32(0), int32(1000), int32(millis), int32(0x10000),
                int16(0x100), new byte[10], matrix, new byte[24], int32(2)));
        byte[] tkhd = fullFlags("tkhd", 7, concat(int32(0), int32(0), int32(1), int32(0), int32(millis),
                new byte[8], int16(0), int16(0), int16(0x100), int16(0), matrix, int32(0), int32(0)));
        byte[] mdhd = full("mdhd", concat(int32(0), int32(0), int32(sampleRate), int32(samples),
                int16(0x55c4), int16(0)));
        byte[] hdlr = full("hdlr", concat(int32(0), ascii("soun"), new byte[12], ascii("Sound\0")));
        byte[] sowt = box("sowt", concat(new byte[6], int16(1), int16(0), int16(0), int32(0),
                int16(1), int16(16), int16(0), int16(0), int32(sampleRate << 16)));
        byte[] stbl = box("stbl", concat(
                full("stsd", concat(int32(1), sowt)),
                full("stts", fragmented ? int32(0) : concat(int32(1), int32(samples), int32(1))),
                full("stsc", fragmented ? int32(0) : concat(int32(1), int32(1), int32(samples), int32(1))),
                full("stsz", concat(int32(2), int32(samples))),
                full("stco", fragmented ? int32(0) : concat(int32(1), int32(dataOffset)))));
        byte[] dinf = box("dinf", full("dref", concat(int32(1), fullFlags("url ", 1, new byte[0]))));
        byte[] minf = box("minf", concat(full("smhd", int32(0)), dinf, stbl));
        byte[] trak = box("trak", concat(tkhd, box("mdia", concat(mdhd, hdlr, minf))));
        byte[] mvex = fragmented ? box("mvex", full("trex", concat(int32(1), int32(1), int32(1), int32(2), int32(0))))
                : new byte[0];
        return box("moov", concat(mvhd, trak, mvex));
    }

    private static byte[] box(String type, byte[] payload) {
        return concat(int32(8 + payload.length), ascii(type), payload);
    }

    private static byte[] full(String type, byte[] payload) {
        return fullFlags(type, 0, payload);
    }

    private static byte[] fullFlags(String type, int flags, byte[] payload) {
        return box(type, concat(int32(flags), payload));
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] int16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
