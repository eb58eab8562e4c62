// Stand-in server: the binary media it hands out, made on the fly instead of kept as files: MP3
// clips (silent MPEG-1 Layer III frames behind an ID3 title naming what they stand for), PNG
// pictures and the small zip served as the app update package.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    private Media() {}

    /** An MP3 clip: ID3v2.4 title frame, then silent 128 kbit/s 44.1 kHz frames of 417 bytes (about 26 ms each). */
    static byte[] mp3(String title, int frames) {
        byte[] t = title.getBytes(StandardCharsets.UTF_8);
        int frameSize = 1 + t.length;
        int tagSize = 10 + frameSize;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes(new byte[] {'I', 'D', '3', 4, 0, 0});
        b.writeBytes(syncsafe(tagSize));
        b.writeBytes(new byte[] {'T', 'I', 'T', '2'});
        b.writeBytes(syncsafe(frameSize));
        b.writeBytes(new byte[] {0, 0, 3});
        b.writeBytes(t);
        for (int i = 0; i < frames; i++) {
            byte[] f = new byte[417];
            f[0] = (byte) 0xFF; f[1] = (byte) 0xFB; f[2] = (byte) 0x90; f[3] = (byte) 0x64;
            b.writeBytes(f);
        }
        return b.toByteArray();
    }

    private static byte[] syncsafe(int n) {
        return new byte[] {(byte) (n >> 21 & 0x7f), (byte) (n >> 14 & 0x7f), (byte) (n >> 7 & 0x7f), (byte) (n & 0x7f)};
    }

    /** A 96x64 PNG: two colour bands and a stripe, coloured from the name so each picture differs. */
    static byte[] png(String name) {
        int w = 96, h = 64, seed = name.hashCode();
        int[] a = {seed & 0xff, seed >> 8 & 0xff, seed >> 16 & 0xff};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean stripe = ((x + y) / 8) % 4 == 0;
                for (int c = 0; c < 3; c++) raw.write(stripe ? 255 - a[c] : y < h / 2 ? a[c] : a[c] / 2);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w); hd.writeInt(h); hd.write(new byte[] {8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream zo = new DeflaterOutputStream(z, new Deflater(9))) { raw.writeTo(zo); }
            chunk(d, "IDAT", z.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t); crc.update(data);
        d.writeInt(data.length); d.write(t); d.write(data); d.writeInt((int) crc.getValue());
    }

    /** The update package: a zip naming the app and version (the device only hands it to the installer). */
    static byte[] apk(String name, String version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                // The package holds only this JAR-style manifest; an Android package also needs
                // AndroidManifest.xml, code and a signature, so an installer refuses this one.
                ZipEntry e = new ZipEntry("META-INF/MANIFEST.MF");
                e.setTime(PackBuilder.FILE_TIME);
                z.putNextEntry(e);
                z.write(("Manifest-Version: 1.0\r\nName: " + name + "\r\nVersion: " + version + "\r\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
