// Stand-in server: builds the offline packs from the word set in the app's own file formats (the
// encoded dictionary/sound container read by DictParser and SoundParser, the word pack read by
// OfflineDictInstaller, the zip holding ec.dict and ce.dict) and the pack list; its main writes the
// app's bundled assets from the same data.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PackBuilder {
    /** Fixed zip entry time, so the packs and their MD5s are the same on every build. */
    static final long FILE_TIME = 1717200000000L;
    /** The one size pair of ec.dict / ce.dict that DataManager.checkDictFiles takes for a full install. */
    static final int EC_FULL_SIZE = 23456231, CE_FULL_SIZE = 13993348;
    static final String FILES_URL = "http://api.lexicon.example/cikubao/files/";

    static final class Pack {
        final Map<String, Object> info;
        final byte[] data;
        final String md5;

        Pack(Map<String, Object> info, byte[] data) {
            this.info = info;
            this.data = data;
            this.md5 = md5(data);
        }

        String get(String k) { return Json.str(info.get(k)); }

        String fileName() { return get("name") + get("ext"); }
    }

    final List<Pack> packs = new ArrayList<>();
    final String cmd5;

    PackBuilder(WordSet ws, File dataDir) throws IOException {
        StringBuilder sum = new StringBuilder();
        for (Object o : Json.list(Json.load(dataDir, "packs.json"))) {
            Map<String, Object> info = Json.obj(o);
            String name = Json.str(info.get("name")), ext = Json.str(info.get("ext"));
            byte[] data = ".dict".equals(ext) ? wordPack(ws)
                : ".zip".equals(ext) ? dictZip(ws)
                : soundFile(ws, "ame".equals(name));
            Pack p = new Pack(info, data);
            packs.add(p);
            sum.append(p.get("id")).append(':').append(p.get("version")).append(':').append(p.md5).append(';');
        }
        cmd5 = md5(sum.toString().getBytes(StandardCharsets.UTF_8));
    }

    Pack file(String fileName) {
        for (Pack p : packs) if (p.fileName().equals(fileName)) return p;
        return null;
    }

    /** The pack list reply (and bundled cikulist.xml). */
    String listXml() {
        StringBuilder b = new StringBuilder(StubServer.XML_HEAD + "<cikubao>\n<status>OK</status>\n<cmd5>" + cmd5 + "</cmd5>\n");
        for (Pack p : packs) {
            b.append("<ciku>");
            for (String k : new String[] {"id", "name", "ext", "title", "description", "version"})
                StubServer.tag(b, k, p.get(k));
            StubServer.tag(b, "size", String.valueOf(p.data.length));
            StubServer.tag(b, "sizetext", p.data.length < 1 << 20 ? (p.data.length + 1023) / 1024 + "K" : String.format("%.1fM", p.data.length / 1048576.0));
            StubServer.tag(b, "md5", p.md5);
            StubServer.tag(b, "source", p.get("source"));
            StubServer.tag(b, "url", FILES_URL + p.fileName());
            b.append("</ciku>\n");
        }
        return b.append("</cikubao>\n").toString();
    }

    /** ec.dict (English headwords) or ce.dict (Chinese): entry text plus one level byte. */
    static byte[] dictFile(WordSet ws, boolean ec) {
        List<WordSet.Word> list = ws.list(ec);
        List<byte[]> data = new ArrayList<>();
        for (WordSet.Word w : list) {
            byte[] t = WordSet.tsv(w).getBytes(StandardCharsets.UTF_8);
            byte[] d = Arrays.copyOf(t, t.length + 1);
            d[t.length] = (byte) w.level();
            data.add(d);
        }
        return container(list, data, ec ? 0x65632e64 : 0x63652e64);
    }

    /** Sound pack (bre: British, ame: American): one MP3 clip per English headword. */
    static byte[] soundFile(WordSet ws, boolean american) {
        List<WordSet.Word> list = ws.list(true);
        List<byte[]> data = new ArrayList<>();
        for (WordSet.Word w : list) data.add(clip(w.item, american));
        return container(list, data, american ? 0x616d6521 : 0x62726521);
    }

    static byte[] clip(String word, boolean american) {
        return Media.mp3(word + (american ? " (American)" : " (British)"), 14 + 2 * word.length() + (american ? 2 : 0));
    }

    /**
     * The encoded container: 16-byte header (magic, key, count, checksum), 48-byte key table, 5 index
     * bytes and 3 id-table bytes per entry, then the entries (word, id, data), each byte encoded with
     * a stream seeded from its entry's offset. Words must come sorted case-insensitively.
     */
    static byte[] container(List<WordSet.Word> words, List<byte[]> data, int seed) {
        Random r = new Random(seed);
        int magic = (r.nextInt(0x7fff) << 16) | 205, key = r.nextInt(), n = words.size();
        int[] kt = new int[48];
        for (int i = 0; i < 48; i++) kt[i] = r.nextInt(256);
        int tableHash = key + 5381 + magic;
        for (int i = 0; i < 48; i++) tableHash = (tableHash & 0x3fffffff) + (tableHash << 5 & 0x3fffffff) ^ kt[i];

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] index = new byte[n * 5];
        int start = 64 + 8 * n;
        for (int i = 0; i < n; i++) {
            byte[] w = words.get(i).item.getBytes(StandardCharsets.UTF_8);
            byte[] d = data.get(i);
            if (w.length > 255 || d.length >= 46341) throw new IllegalArgumentException("entry too long: " + words.get(i).item);
            int end = start + w.length + 4 + d.length;
            int mix = key + (i & 0xffff) * (i & 0x7fff);
            index[i * 5] = (byte) (w.length ^ (mix + (i & 0xff) * kt[(i + 10) % 48]));
            putInt(index, i * 5 + 1, end ^ (mix + (i & 0xff) * kt[i % 47]));

            int h = (start >> 1) * w.length, last = start & 255;
            for (int j = 0; j < w.length; j++) {
                h = (h & 0x3fffffff) + (h << 5 & 0x3fffffff) + j + last + kt[(j * j + 31) % 47];
                int p = w[j] & 0xff;
                body.write(p ^ (key + (i & 0x7fff) * j + j * j + h));
                last = p;
            }
            byte[] id = new byte[4];
            putInt(id, 0, words.get(i).uwid ^ (mix + (i & 0xff) * kt[(i % 45) + 1]));
            body.writeBytes(id);
            h = start >> 2;
            last = (start + d.length) & 255;
            for (int j = 0; j < d.length; j++) {
                h = (h & 0x3fffffff) + (h << 5 & 0x3fffffff) + j + last + kt[(j * j + 13 + d.length) % 48];
                int p = d[j] & 0xff;
                body.write(p ^ (key + (i & 0x7fff) * j + j * j + h));
                last = p;
            }
            start = end;
        }

        // id table: slot s (in decimal-text order of the ids) names the entry index
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) order[i] = i;
        Arrays.sort(order, (a, b) -> String.valueOf(words.get(a).uwid).compareToIgnoreCase(String.valueOf(words.get(b).uwid)));
        byte[] ids = new byte[n * 3];
        for (int s = 0; s < n; s++) {
            int v = (order[s] ^ (key + (s & 0xffff) * (s & 0x7fff) + (s & 0xff) * kt[s % 47])) & 0xffffff;
            ids[s * 3] = (byte) (v >> 16); ids[s * 3 + 1] = (byte) (v >> 8); ids[s * 3 + 2] = (byte) v;
        }

        int check = key ^ magic ^ n;
        for (int x = 0; x < n * 5; x++)
            check = (check & 0xffff) + ((index[x] & 255) + (x & 1023) * (x & 4095) + kt[x % 48]) ^ (check << 5) + (x & 31);

        byte[] head = new byte[64];
        putInt(head, 0, magic);
        putInt(head, 4, key ^ 9492357);
        putInt(head, 8, n ^ tableHash);
        putInt(head, 12, check);
        for (int i = 0; i < 48; i++) head[16 + i] = (byte) (kt[i] ^ (9492357 >> (i % 26)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head);
        out.writeBytes(index);
        out.writeBytes(ids);
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    /**
     * The word pack: byte 0 unused, 1-4 record count XOR check bytes 2,1,7,4, 5-8 key seed, 9-16 check
     * block (each lane XORs the body to zero), then the records XOR a key stream from the seed. A
     * record is gzip flag(1) | word length(2) | data length(3) | uwid(4) | version(4) | word | data | "DICT",
     * the data being the gzipped word-lookup reply.
     */
    static byte[] wordPack(WordSet ws) throws IOException {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (WordSet.Word w : ws.words) {
            byte[] word = w.item.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (GZIPOutputStream g = new GZIPOutputStream(z)) { g.write(w.reply.getBytes(StandardCharsets.UTF_8)); }
            byte[] data = z.toByteArray();
            byte[] head = new byte[14];
            head[0] = 1;
            head[1] = (byte) (word.length >> 8); head[2] = (byte) word.length;
            head[3] = (byte) (data.length >> 16); head[4] = (byte) (data.length >> 8); head[5] = (byte) data.length;
            putInt(head, 6, w.uwid);
            putInt(head, 10, w.ver());
            plain.writeBytes(head);
            plain.writeBytes(word);
            plain.writeBytes(data);
            plain.writeBytes("DICT".getBytes(StandardCharsets.US_ASCII));
        }
        int seed = 0x2f6e3a1d;
        byte[] k = new byte[9041];
        int p = seed;
        for (int j = 0; j < k.length; j++) {
            p = ((p & 0xffff) * 23691 + 16430) % (24729 + j);
            k[j] = (byte) p;
        }
        byte[] e = plain.toByteArray();
        byte[] c = new byte[8];
        for (int i = 0; i < e.length; i++) {
            e[i] ^= k[i % k.length];
            c[i % 8] ^= e[i];
        }
        byte[] head = new byte[17];
        head[0] = 1;
        putInt(head, 1, ws.words.size());
        head[1] ^= c[2]; head[2] ^= c[1]; head[3] ^= c[7]; head[4] ^= c[4];
        putInt(head, 5, seed);
        System.arraycopy(c, 0, head, 9, 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head);
        out.writeBytes(e);
        return out.toByteArray();
    }

    /** The dictionary zip: ec.dict and ce.dict at its root, zero-padded to the full-install sizes. */
    static byte[] dictZip(WordSet ws) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            entry(z, "ec.dict", dictFile(ws, true), EC_FULL_SIZE);
            entry(z, "ce.dict", dictFile(ws, false), CE_FULL_SIZE);
        }
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream z, String name, byte[] data, int size) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(FILE_TIME);
        z.putNextEntry(e);
        z.write(data);
        byte[] zeros = new byte[1 << 16];
        for (int left = size - data.length; left > 0; left -= zeros.length) z.write(zeros, 0, Math.min(left, zeros.length));
        z.closeEntry();
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24); b[at + 1] = (byte) (v >> 16); b[at + 2] = (byte) (v >> 8); b[at + 3] = (byte) v;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the app's bundled assets from the server data: data/ec.dict and data/ce.dict (small, not
     * padded), vocabulary.txt, cikulist.xml and hotword.txt.
     * Usage: java -cp CLASSES stubserver.PackBuilder [dataDir=stubs/server/data] [assetsDir=src/main/assets]
     */
    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        File assets = new File(args.length > 1 ? args[1] : "src/main/assets");
        StubServer s = new StubServer(dataDir);
        new File(assets, "data").mkdirs();
        Files.write(new File(assets, "data/ec.dict").toPath(), dictFile(s.words, true));
        Files.write(new File(assets, "data/ce.dict").toPath(), dictFile(s.words, false));
        StringBuilder vocab = new StringBuilder();
        for (WordSet.Word w : s.words.list(true)) vocab.append(w.item).append("\r\n");
        Files.write(new File(assets, "vocabulary.txt").toPath(), vocab.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(assets, "cikulist.xml").toPath(), s.packs.listXml().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(assets, "hotword.txt").toPath(), s.hotWords(10).getBytes(StandardCharsets.UTF_8));
        System.out.println("assets written to " + assets);
    }
}
