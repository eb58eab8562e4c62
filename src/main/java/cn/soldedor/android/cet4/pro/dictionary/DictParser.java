/*
 * Reads a read-only dictionary file whose header, index and entries are stored XOR-encoded against
 * a key and a 48-entry table taken from the header. open checks the header and loads the
 * 5-byte-per-word index and 3-byte-per-word lookup table into memory. Every later call decodes
 * from those arrays and seeks into the shared RandomAccessFile. lookupWord and suggestWords
 * binary-search by case-insensitive word through readWord, lookupByCode binary-searches the lookup
 * table by id, and all three finish with readEntry. A failed open leaves wordCount at 0, so every
 * search ends without reading.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import cn.soldedor.android.cet4.pro.util.LogUtil;

public final class DictParser {

    /**
     * Hold the decoded header values; key and wordCount are stored encoded in the file, and only
     * the low 16 bits of magic are checked.
     */
    private int    magic    = 0;
    private int    key      = 0;
    private int    wordCount = 0;
    private int    checksum = 0;
    /**
     * Decoded table from the 48 bytes after the header, each entry 0..255, indexed with different
     * moduli (47, 48, 45 plus one) by the decoding steps below.
     */
    private final int[] keyTable = new int[48];
    private RandomAccessFile file;
    /**
     * Index bytes 1..4 of each record are a big-endian encoded end offset; hashData holds the
     * 3-byte lookup records used only by lookupByCode.
     */
    private byte[] indexData = null;
    private byte[] hashData  = null;

    // Each word has a 5-byte index record: the encoded word length and the encoded end offset of its entry.
    private String readWord(int index) throws IOException {
	// Only the low 8 bits survive the XOR, so a word is at most 255 bytes; the key for this byte
	// uses keyTable[(index + 10) % 48], the same formula readEntry and lookupByCode use.
	int length = (key + (index & 0xffff) * (index & 0x7fff) + (index & 0xff) * (keyTable[(index + 10) % 48]) ^ indexData[index * 5] & 0xff) & 0xff;
	// The first entry starts right after the header, key table, index and lookup table.
	int offset = wordCount * 5 + 64 + wordCount * 3;

	// An entry starts where the previous one ends, so its start is decoded from bytes 1..4 of
	// record index-1 with the key for index-1, matching how readEntry decodes that record's end
	// offset with keyTable[index % 47].
	if (index > 0) {
	    int n1 = (indexData[index * 5 - 4] & 0xff) << 24;
	    int n2 = (indexData[index * 5 - 3] & 0xff) << 16;
	    int n3 = (indexData[index * 5 - 2] & 0xff) << 8;
	    offset = key + (index - 1 & 0xffff) * (index - 1 & 0x7fff) + (index - 1 & 0xff) * (keyTable[(index - 1) % 47]);
	    offset = (n1 + n2 + n3 + (indexData[index * 5 - 1] & 0xff) ^ offset) & 0x7fffffff;
	}

	file.seek((long) offset);
	byte[] buf = new byte[length];
	file.read(buf);
	// Decoding is chained: the hash is seeded from offset and length, and each step mixes in the
	// previous decoded byte, so the word can only be decoded in order from its first byte.
	int hash = (offset >> 1) * length;
	int last = offset & 255;

	for(int i = 0; i < buf.length; ++i) {
	    hash = (hash & 0x3fffffff) + (hash << 5 & 0x3fffffff) + i + last + keyTable[((i * i + 31) % 47)];
		// The low byte of key + (index & 0x7fff)*i + i*i + hash is XORed in, and the decoded byte
		// becomes last for the next step.
		buf[i] = (byte) (((key + (index & 0x7fff) * i + i * i + hash ^ buf[i] & 0xff) & 0xff));
        last = buf[i] & 0xff;
	}

	return new String(buf, "UTF8");
    }

    private boolean readHeader() throws IOException {
	boolean success = false;
	// The four header ints are big-endian and follow each other in the first 16 bytes: magic, key,
	// word count, checksum.
	int n1 = file.read() << 24;
	int n2 = file.read() << 16;
	int n3 = file.read() << 8;
	int n4 = file.read();
	magic  = n1 + n2 + n3 + n4;
	n1     = file.read() << 24;
	n2     = file.read() << 16;
	n3     = file.read() << 8;
	n4     = file.read();
	key    = n1 + n2 + n3 + n4;
	n1 = file.read() << 24;
	n2 = file.read() << 16;
	n3 = file.read() << 8;
	n4 = file.read();
	wordCount = n1 + n2 + n3 + n4;
	n1 = file.read() << 24;
	n2 = file.read() << 16;
	n3 = file.read() << 8;
	n4 = file.read();
	checksum = n1 + n2 + n3 + n4;
	// The stored key is XORed with a fixed constant; tableHash then starts from the decoded key
	// plus magic.
	key ^= 9492357;
	int tableHash = key + 5381 + magic;

	// 48-byte key table following the 16-byte header
	for (int i = 0; i < 48; i++) {
	    // Each table byte is XORed with the constant shifted right by i % 26, and only its low 8
	    // bits are kept.
	    int mask = 9492357 >> i % 26;
	    n1   = file.read() ^ mask;
	    keyTable[i] = n1 & 0xff;
	    tableHash = (tableHash & 1073741823) + (tableHash << 5 & 1073741823) ^ keyTable[i];
	}

	// The word count is encoded with the final table hash, so all 48 table bytes must be read
	// before the index size is known.
	wordCount ^= tableHash;
	int keyPart1 = key ^ magic;
	int computed = keyPart1 ^ wordCount;
	indexData = new byte[wordCount * 5];
	file.read(indexData, 0, indexData.length);

	// The checksum covers only the index bytes; the lookup table read below is not part of it.
	for (int index = 0; index < wordCount * 5; ++index) {
	    computed = (computed & '\uffff') + ((indexData[index] & 255) + (index & 1023) * (index & 4095) + keyTable[(index % 48)]) ^ (computed << 5) + (index & 31);
	}

	hashData = new byte[wordCount * 3];
	file.read(hashData, 0, hashData.length);
	// Accepted only if the checksum matches, the low 16 bits of magic equal 205 and the count is
	// positive; otherwise the file is closed and all fields reset.
	if (checksum == computed && (magic & '\uffff') == 205 && wordCount > 0) {
	    success = true;
	} else {
	    file.close();
	    file     = null;
	    magic    = 0;
	    key      = 0;
	    wordCount = 0;
	    checksum = 0;
	    indexData = null;
	    hashData = null;
	    success  = false;
	}

	return success;
    }

    // Returns "id\tdata\tflag", where flag is the last decoded byte of the entry.
    private String readEntry(int index) throws IOException {
	int start = wordCount * 5 + 64 + wordCount * 3;
	if (index > 0) {
	    int n1 = (indexData[index * 5 - 4] & 255) << 24;
	    int n2 = (indexData[index * 5 - 3] & 255) << 16;
	    int n3 = (indexData[index * 5 - 2] & 255) << 8;
	    start = key + (index - 1 & '\uffff') * (index - 1 & '翿') + (index - 1 & 255) * (keyTable[(index - 1) % 47]);
	    start = (n1 + n2 + n3 + (indexData[index * 5 - 1] & 255) ^ start) & Integer.MAX_VALUE;
	}

	// Word length and start are decoded as in readWord, because the entry's data follows the word
	// bytes and a 4-byte id.
	int wordLength = key + (index & '\uffff') * (index & '翿') + (index & 255) * (keyTable[(index + 10) % 48]) ^ indexData[index * 5] & 255;
	wordLength &= 255;
	int b1 = (indexData[index * 5 + 1] & 255) << 24;
	int b2 = (indexData[index * 5 + 2] & 255) << 16;
	int b3 = (indexData[index * 5 + 3] & 255) << 8;
	int b4 = (indexData[index * 5 + 4] & 255);
	int endKey = key + (index & '\uffff') * (index & '翿') + (index & 255) * (keyTable[(index % 47)]);


	// The end offset comes from bytes 1..4 of this record, so dataLength = end - start -
	// wordLength - 4; e.g. start 1000, a 5-byte word and end 1029 give 20 data bytes.
	int dataLength = (b1 + b2 + b3 + b4 ^ endKey) & Integer.MAX_VALUE;
	dataLength -= start + wordLength + 4;
	this.file.seek((long)(start + wordLength));
	int rawId = (this.file.read() << 24) + (this.file.read() << 16) + (this.file.read() << 8) + this.file.read();
	// The id is XORed with a key built from keyTable[index % 45 + 1]; lookupByCode repeats this
	// formula to compare ids.
	long id = (long)(key + (index & '\uffff') * (index & '翿') + (index & 255) * keyTable[((index % 45) + 1)] ^ rawId);
	byte[] buf = new byte[dataLength];
	this.file.read(buf);
	// Data decoding is seeded differently from word decoding (start >> 2, low byte of start +
	// dataLength, table index (i*i + 13 + length) % 48), so the two loops are not interchangeable.
	int last = start + dataLength & 255;
	int hash = start >> 2;

	for(int i = 0; i < buf.length; ++i) {
		hash = (hash & 0x3fffffff) + (hash << 5 & 0x3fffffff) + i + last + keyTable[(i * i + 13 + buf.length) % 48];
		buf[i] = (byte)((key + (index & '翿') * i + i * i + hash ^ buf[i] & 255) & 255);
        last = buf[i] & 0xff;
	}

	// The last decoded byte is returned separately as the flag, and the text drops its final
	// character.
	int flag = buf[dataLength - 1] & 255;
	String s = new String(buf, "UTF8");

	return "" + id + "\t" + s.substring(0, s.length() - 1) + "\t" + flag;
    }

    /**
     * Returns up to i entries, one per line, starting at the match or, without one, where s
     * would go; entries are assumed sorted by case-insensitive word.
     */
    public final String suggestWords(String s, int i) throws IOException {
	int low  = 0;
	int idx  = 0;
	int high = wordCount - 1;

	while (low <= high)	{
	    idx = (low + high) / 2;
	    int cmp = s.compareToIgnoreCase(this.readWord(idx));
	    if (cmp == 0) {
		    break;
	    } else {
		    if (cmp > 0)
			low = idx + 1;
		    else
			high = idx - 1;
	    }
	}

	StringBuffer wlist = new StringBuffer();

	// Without a match, low is the insertion point; e.g. words apple, banana, cherry and s = "b":
	// idx 1 sets high 0, idx 0 sets low 1, so listing starts at banana. After a match, low <= high
	// still holds and idx stays on it.
	if (low > high) {
	    idx = low;
	}
	// Stops at the last word, so fewer than i lines may come back, and an empty string when i <= 0
	// or the start is past the end.
	while (idx < wordCount && i > 0) {
	    wlist.append(this.readEntry(idx));
	    wlist.append("\n");
	    ++idx; --i;
	}

	return wlist.toString();
    }

    public final boolean open(String path) throws IOException {
	boolean opened = false;
	File dictFile = new File(path);
	if (dictFile.exists()) {
	    this.file = new RandomAccessFile(dictFile, "r");
	    opened = this.readHeader();
	}

	return opened;
    }

    public final String lookupWord(String s) {
	// Stays null when the word is absent, when open failed, or when a read throws; exceptions are
	// logged, not passed on.
	String result = null;
	int low  = 0;
	int high = wordCount - 1;

	try {
	    while (low <= high) {
		int idx = (low + high) / 2;
		int cmp = s.compareToIgnoreCase(readWord(idx));

		if (cmp != 0) {
		    if (cmp > 0) {
			low = idx + 1;
		    } else {
			high = idx - 1;
		    }
		    continue;
		}
		result = readEntry(idx);
		break;
	    }
	} catch (Exception e) {
	    LogUtil.logException("LocalDictParser", e);
	}

	return result;
    }

    // The 3-byte lookup table maps positions in id order to word indexes.
    public final String lookupByCode(String s) {
	String result = null;
	int low  = 0;
	int high = wordCount - 1;
	try {
	    while (low <= high) {
		int idx = (low + high) / 2;

		// Each lookup record holds a word index XORed with a key for position idx and cut to 24
		// bits.
		int tableKey  = key + (idx & '\uffff') * (idx & '翿') + (idx & 255) * (keyTable[(idx % 47)]);
		int wordIndex = (hashData[idx * 3] & 255) << 16;
		int middle    = (hashData[idx * 3 + 1] & 255) << 8;
		int lowByte   = (hashData[idx * 3 + 2] & 255);
		wordIndex = (wordIndex + middle + lowByte ^ tableKey) & 16777215;
		int lengthKey  = key + (wordIndex & '\uffff') * (wordIndex & '翿') + (wordIndex & 255) * (keyTable[(wordIndex + 10) % 48]);
		// Length and start of that word are decoded as in readWord, so the id can be read right
		// after the word bytes without decoding the word itself.
		int wordLength = indexData[wordIndex * 5] & 255;
		wordLength = (lengthKey ^ wordLength) & 255;
		int start = wordCount * 5 + 64 + wordCount * 3;

		if (wordIndex > 0)	{
		    int n1 = (indexData[wordIndex * 5 - 4] & 255) << 24;
		    int n2 = (indexData[wordIndex * 5 - 3] & 255) << 16;
		    int n3 = (indexData[wordIndex * 5 - 2] & 255) << 8;
		    int startKey = key + (wordIndex - 1 & '\uffff') * (wordIndex - 1 & '翿') + (wordIndex - 1 & 255) * (keyTable[(wordIndex - 1) % 47]);
		    start = (n1 + n2 + n3 + (indexData[wordIndex * 5 - 1] & 255) ^ startKey) & Integer.MAX_VALUE;
		}

		file.seek(start + wordLength);
		int rawId = (file.read() << 24)
		    + (file.read() << 16)
		    + (file.read() << 8)
		    + file.read();
		// The id is decoded with the same formula as in readEntry.
		long l1 = key + (wordIndex & '\uffff') * (wordIndex & '翿') + (wordIndex & 255) * (keyTable[(wordIndex % 45) + 1]) ^ rawId;
		// Ids are compared as decimal strings, so a match is only found if lookup positions are
		// sorted in that text order; e.g. "100" sorts before "99".
		int cmp = s.compareToIgnoreCase(new StringBuilder(String.valueOf(l1)).toString());
		if (cmp != 0) {
		    if (cmp > 0) {
			low = idx + 1;
		    } else {
			high = idx - 1;
		    }
		    continue;
		}
		// Returns from inside the try; result stays null when nothing matches or a read throws.
		return readEntry(wordIndex);
	    }
	} catch (Exception e) {
	    LogUtil.logException("LocalDictParser", e);
	}

	return result;
    }
}
