/*
 * Reads pronunciation packs that use the same container as the dictionary files: an encoded
 * header, a 48-byte key table, 5-byte index records and 3-byte lookup records, then entries of
 * word bytes, a 4-byte id and data. open checks the header and loads the index into memory.
 * findAudio binary-searches names case-insensitively, decoding each probed name from the file, and
 * readAudio decodes the matching entry's data. Every read moves the one RandomAccessFile's seek
 * position, so calls on one instance must not run concurrently.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import cn.soldedor.android.cet4.pro.util.LogUtil;

public final class SoundParser {
    private int    magic  = 0;
    private int    key    = 0;
    private int    wordCount = 0;
    private int    checksum  = 0;
    private final int [] keyTable = new int[48];
    private RandomAccessFile file;
    private byte[] indexData = null;
    private byte[] hashData  = null;

    private boolean readHeader() throws IOException {
		boolean success = false;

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
		// Header decoding and the validity check match DictParser.readHeader line for line, so a
		// file accepted by one is accepted by the other.
		key ^= 9492357;
		int tableHash = key + 5381 + magic;

		// 48-byte key table following the 16-byte header
		for (int i = 0; i < 48; i++) {
			int mask = 9492357 >> i % 26;
			n1   = file.read() ^ mask;
			keyTable[i] = n1 & 0xff;
			tableHash = (tableHash & 1073741823) + (tableHash << 5 & 1073741823) ^ keyTable[i];
		}

		wordCount ^= tableHash;
		int keyPart1 = key ^ magic;
		int computed = keyPart1 ^ wordCount;
		indexData = new byte[wordCount * 5];
		file.read(indexData, 0, indexData.length);

		for(int index = 0; index < wordCount * 5; ++index) {
			computed = (computed & '\uffff') + ((indexData[index] & 255) + (index & 1023) * (index & 4095) + keyTable[(index % 48)]) ^ (computed << 5) + (index & 31);
		}

		hashData = new byte[wordCount * 3];
		file.read(hashData, 0, hashData.length);
		// A failed check closes the file and zeroes wordCount, so findAudio's loop never runs and
		// it returns null.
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

    private byte[] readAudio(int index) throws IOException {
		int start = this.wordCount * 5 + 64 + this.wordCount * 3;
		if(index > 0) {
			int n1 = (indexData[index * 5 - 4] & 255) << 24;
			int n2 = (indexData[index * 5 - 3] & 255) << 16;
			int n3 = (indexData[index * 5 - 2] & 255) << 8;
			start = this.key + (index - 1 & '\uffff') * (index - 1 & '翿') + (index - 1 & 255) * (this.keyTable[((index - 1) % 47)]);
			start = (n1 + n2 + n3 + (indexData[index * 5 - 1] & 255) ^ start) & Integer.MAX_VALUE;
		}

		// Start, word length and end offset are decoded as in DictParser.readEntry; dataLength is
		// the end minus the start, the word bytes and the 4-byte id.
		int wordLength = (this.key + (index & '\uffff') * (index & '翿') + (index & 255) * (this.keyTable[(index + 10) % 48])) ^ indexData[index * 5] & 255;
		wordLength &= 255;
		int dataLength = ((indexData[index * 5 + 1] & 255) << 24) + ((indexData[index * 5 + 2] & 255) << 16) + ((indexData[index * 5 + 3] & 255) << 8) + (indexData[index * 5 + 4] & 255) ^ (this.key + (index & '\uffff') * (index & '翿') + (index & 255) * (this.keyTable[index % 47]));
		dataLength &= Integer.MAX_VALUE;
		dataLength -= start + wordLength + 4;
			this.file.seek((long)(start + wordLength));
			// skip the 4-byte entry id
			this.file.read();
			this.file.read();
			this.file.read();
			this.file.read();
			int currentKey = this.key;
			int[] currentTable = this.keyTable;
			byte[] audio = new byte[dataLength];
			this.file.read(audio);
			// Seeding and table index match DictParser.readEntry's data decoding, but every
			// decoded byte is returned, with no trailing flag removed.
			int hash = start >> 2;
			int last = start + dataLength & 255;

		for(int i = 0; i < dataLength; ++i) {
			hash = (hash & 0x3fffffff) + (hash << 5 & 0x3fffffff) + i + last + this.keyTable[(i * i + 13 + dataLength) % 48];
			// The low byte of key + (index & 0x7fff)*i + i*i + hash is XORed into each byte, and
			// the decoded byte feeds the next step's hash.
			last = (audio[i] & 255 ^ this.key + (index & '翿') * i + i * i + hash) & 255;
			audio[i] = (byte) last;
		}

		return audio;
    }

    public final boolean open(String path) throws IOException {
		boolean opened = false;
		File soundFile = new File(path);
		if(soundFile.exists()) {
			this.file = new RandomAccessFile(soundFile, "r");
			opened = this.readHeader() ;
		}

		return opened;
    }

    public final byte[] findAudio(String word) {
		int high = this.wordCount - 1;
		int low = 0;

		while(low <= high) {
			try {
				int mid = (low + high) / 2;
				// Each probe decodes the word at mid the same way DictParser.readWord does,
				// reading it from disk on every step.
				int wordLength = this.key + (mid & '\uffff') * (mid & '翿') + (mid & 255) * (this.keyTable[(mid + 10) % 48]);
				wordLength = indexData[mid * 5] & 255 ^ wordLength;
				wordLength &= 255;
				int start = this.wordCount * 5 + 64 + this.wordCount * 3;

				if(mid > 0) {
					int n1 = (indexData[mid * 5 - 4] & 255) << 24;
					int n2 = (indexData[mid * 5 - 3] & 255) << 16;
					int n3 = (indexData[mid * 5 - 2] & 255) << 8;
					start = this.key + (mid - 1 & '\uffff') * (mid - 1 & '翿') + (mid - 1 & 255) * (this.keyTable[((mid - 1) % 47)]);
					start = (n1 + n2 + n3 + (indexData[mid * 5 - 1] & 255) ^ start) & Integer.MAX_VALUE;
				}

				this.file.seek((long)start);

				byte[] name = new byte[wordLength];
				this.file.read(name);
				int last = start & 255;
				int hash = (start >> 1) * wordLength;

				for(int i = 0; i < wordLength; ++i) {
					hash = (hash & 0x3fffffff) + (hash << 5 & 0x3fffffff) + i + last + this.keyTable[(i * i + 31) % 47];
					last = (name[i] & 255 ^ this.key + (mid & '翿') * i + i * i + hash) & 255;
					name[i] = (byte) last;
				}

				// Names must be sorted case-insensitively for the search to work; an exact match
				// returns the decoded audio.
				int cmp = word.compareToIgnoreCase(new String(name, "UTF8"));
				if (cmp == 0) {
					return this.readAudio(mid);
				}

				if (cmp > 0) {
					low = mid + 1;
				} else {
					high = mid - 1;
				}
			} catch (Exception e) {
				LogUtil.logException("LocalSoundParser", e);
				break;
			}
		}

		return null;
    }
}
