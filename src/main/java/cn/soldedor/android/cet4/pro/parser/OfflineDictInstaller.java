/*
 * Installs a dictionary file into the "dictionary.ddb" SQLite database. open makes a
 * RandomAccessFile and calls readHeader, which first checks the file's integrity: the 8 bytes at
 * offset 9, XORed lane by lane with every byte from offset 17 to the end, must all come out zero.
 * readHeader then reads a checksum and a seed from the header and builds a sub_n-byte key stream
 * from the seed. installWords rereads the file from offset 17, XORs each byte with that stream and
 * parses fixed-layout records, inserting them in one transaction and reporting progress through
 * the handler and the activity's fields. The file handle and parsing fields are shared instance
 * state, and closeFile resets them on every exit.
 */
package cn.soldedor.android.cet4.pro.parser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import cn.soldedor.android.cet4.pro.activity.DictionaryDownListActivity;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.SignUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

/**
 * 离线词典词库安装器
 * 
 * */
public final class OfflineDictInstaller {
	/** 乘数 */
	private static int p = 23691;

	/** 增量 */
	private static int q = 16430;

	/** 模数基数 */
	private static int m = 24729;

	/** 密钥长度 独立密钥元素，超出则重复使用 */
	private static int sub_n = 9041;

	/** 离线安装词库句柄 */
	private static OfflineDictInstaller instance;

	/** 种子 */
	private int seed = 0;

	/** 校验和 */
	private int checksum = 0;

	/** 词头长度 */
	private int installedCount = 0;

	/** 词内容长度 */
	private int len = 0;
	
	/** 文件RandomAccessFile */
	private RandomAccessFile file;
	
	/** 种子Bytes */
	private byte[] buf5 = null;
	
	/** 校验Bytes */
	private byte[] buf2 = null;
	
	/** 安装器Context */
	private Context context;
	
	/** 安装进度消息通知 */
	private Handler handler;
	
	/** 文件地址 */
	private String sourcePath;
	
	private OfflineDictInstaller(Context context, Handler handler, String sourcePath) {
		this.context = context;
		this.handler = handler;
		this.sourcePath = sourcePath;
	}
	
	public static OfflineDictInstaller create(Context context, Handler handler, String sourcePath) {
		// Each call replaces the static instance with a fresh installer; no earlier one is reused.
		return (instance = new OfflineDictInstaller(context, handler, sourcePath));
	}
	
	/**
	 * 读取词库文件头（校验词库合法性并生成读取密钥），然后安装词库
	 * <br>
	 * @return RET 是否安装成功
	 * */
	private boolean readHeader() {
		try {
			/*
			 * 从偏移9读取8个字节，与其后全部内容循环异或，
			 * 结果全为0才视为合法词库。
			 * */
			file.seek(9);
			// These 8 bytes are the running XOR accumulator: the byte at offset 17 + k is folded
			// into lane k % 8, so the check passes only if each lane equals the XOR of all its
			// later bytes.
			buf2 = new byte[8];
			file.read(buf2);

			byte[] buf3 = new byte[64*1024];
			byte[] buf4;
			int readCount = 0;
			int index = 0;
			while((readCount = file.read(buf3)) != -1)
			{
				for (int i = 0; i < readCount; i++)
				{
					buf4 = buf3;

					//开始位置
					int startIndex = i + index;

					//密钥取余
					int keyIndex = (startIndex) % 8;

					int buf2Index = (buf2[keyIndex] & 0xFF);

					int buf4Index = (buf4[i] & 0xFF);

					buf2[keyIndex] = (byte)((buf2Index ^ buf4Index) & 0xFF);
				}
				// index carries the position across 64 KB chunks, so lane choice stays continuous
				// when a chunk ends mid-lane; for example, the first byte of the second chunk goes
				// to lane 65536 % 8 = 0.
				index += readCount;
			}

			int signCode = 0;
			for (byte item : buf2)
			{
				/** 校验包内容开始 */
				if (item == 0)
				{
					signCode++;
				}
				/** 校验包内容结束 */
			}

			if (signCode == 8)//校验通过
			{
				// The header is reread here: offsets 1 to 4 are XORed with mixKey to give
				// checksum, offsets 5 to 8 are the seed, and offsets 9 to 16 are the same 8 bytes
				// the check used.
				file.seek(1);
				byte[] buf1 = new byte[4];
				file.read(buf1);
				buf5 = new byte[4];
				file.read(buf5);

				String buf5Str = toHex(buf5);
				// toHex turns the 4 bytes into 8 hex digits, so 00 00 01 00 becomes "00000100" and
				// seed 256. A top byte of 0x80 or more is beyond Integer.parseInt's range, throws
				// NumberFormatException and ends in the catch below as a failed install.
				seed = Integer.parseInt(buf5Str, 16);

				buf2 = new byte[8];
				file.read(buf2);

				byte[] mixKey = { buf2[2], buf2[1], buf2[7], buf2[4] };
				byte[] buf6 = new byte[4];
				for (int i = 0; i < 4; i++)
				{
					// i stays below 4, so i % sub_n is just i and each header byte pairs with one
					// mixKey byte.
					int v = mixKey[i % sub_n] & 0xFF;
					buf6[i] = (byte)((buf1[i] & 0xFF) ^ v);
				}

				String check = toHex(buf6);
				checksum = Integer.parseInt(check, 16);

				//生成读取密钥
				int sub_p = seed;
				byte[] buf7 = new byte[sub_n];
				for (int j = 0; j < sub_n; j++)
				{
					// Each step keeps the low 16 bits of the previous value, multiplies by p, adds
					// q and reduces modulo m + j, so the modulus grows by one per position; the
					// key byte is the low 8 bits of the result.
					sub_p = ((sub_p & (0xffff))*p + q) % (m + j);
					buf7[j] = (byte)(sub_p & 0xFF & 0xFF);
				}

				return installWords(buf7);
			}
			else
			{
				/** 关闭文件流,并重置参数 */
				closeFile();
				return false;
			}
		} catch (Exception e) {
			closeFile();
			LogUtil.logException("OffLineCikuInstall", e);
			return false;
		}
	}

	/**
	 * 数据库安装
	 * @param buf7 密码Bytes
	 * @return RET 是否安装成功
	 * */
	private boolean installWords(byte[] buf7) {
		Cursor mCursor = null;
		SQLiteDatabase mySQLiteDatabase = null;
		try
		{
			int key = DataBaseTool.getWordContentKey();
			// A negative key means none is stored. One attempt adds a random value from 0 to
			// 0xFFFE, and if the key is still negative the install stops before the database
			// opens; the finally block still closes the file and sends message 2.
			if (key < 0) {
				DataBaseTool.addWordContent(new Random().nextInt(0xFFFF));
				key = DataBaseTool.getWordContentKey();
			}
			if (key < 0) {
				return false;
			}

			/** 设置安装状态，取状态，置进度为0，并打开数据库 */
			((DictionaryDownListActivity)context).statusCode = checksum;
			((DictionaryDownListActivity)context).installMessage = sourcePath;
			((DictionaryDownListActivity)context).installCount = 0;
			// All inserts share one transaction that is marked successful only after the whole
			// file is read, so every early return ends it unmarked and keeps no rows from this
			// run.
			mySQLiteDatabase = DataBaseTool.openDatabase("dictionary.ddb");
			mySQLiteDatabase.beginTransaction();

			// Records start right after the 17-byte header. buf4Index counts decrypted bytes from
			// here, so each byte uses key byte buf4Index % sub_n and the stream repeats every
			// sub_n bytes.
			file.seek(17);//重置文件读取seek
			byte[] buf = new byte[4];//解密包尾巴4个字节

			byte[] buf3 = new byte[4];//记录头字段
			byte[] buf5;
			int index = 0;
			
			byte[] buf4 = new byte[64*1024];//读取缓冲
			byte[] buf6;
			// readCount starts at 0, so the first read loop finds bufIndex == readCount without
			// consuming anything and fills the buffer.
			int readCount = 0;
			int bufIndex = 0;
			int buf4Index = 0;
			// The outer loop repeats only when the inner one stops because dialogShown is set. If
			// vocabularyInstalling is then false, the install is abandoned; otherwise the loop
			// keeps checking and resumes once dialogShown clears.
			while(readCount != -1)
			{
				/** 开始while */
				while (!((DictionaryDownListActivity)context).dialogShown && readCount != -1 )
				{
					/** 开始一条记录 */
					WordResult instance = new WordResult();

					// A decrypted record is: a 1-byte gzip flag, a 2-byte head length, a 3-byte
					// content length, a 4-byte word ID, a 4-byte version, the UTF-8 head, the
					// content, and a 4-byte trailer "DICT". All numbers are big-endian.
					index = 0;
					/** 解密记录头 */
					while (index <= 0 && readCount != -1)
					{
						// Every field loop has this shape: copy decrypted bytes until the field is
						// full or the buffer runs out, and refill when bufIndex reaches readCount,
						// so a field may straddle two reads. At end of file readCount becomes -1
						// and the loops stop.
						for (; bufIndex < readCount && index <= 0; bufIndex++)
						{
							buf6 = buf4;
							buf3[index] = (byte)(((buf6[bufIndex] & (0xFF)) ^ (buf7[buf4Index%sub_n] & (0xFF))) & 0xFF);
							index++;
							buf4Index++;
						}

						if (bufIndex == readCount)
						{
							readCount = file.read(buf4);
							bufIndex = 0;
						}
					}

					instance.setGzip(buf3[0]);//设置gzip标志

					index = 0;
					while (index < 2 && readCount != -1)
					{
						for (; bufIndex < readCount && index < 2; bufIndex++)
						{
							buf6 = buf4;
							buf3[index] = (byte)((buf6[bufIndex] & (0xFF) ^ buf7[buf4Index%sub_n] & (0xFF)) & 0xFF);
							index++;
							buf4Index++;
						}

						if (bufIndex == readCount)
						{
							readCount = file.read(buf4);
							bufIndex = 0;
						}
					}

					String strCompareLen = toHex(new byte[] { buf3[0], buf3[1]});
					// installedCount holds this record's head length in bytes; for example, 00 05
					// gives "0005" and 5.
					installedCount = Integer.parseInt(strCompareLen, 16);//词头长度

					index = 0;
					while (index < 3 && readCount != -1)
					{
						for (; bufIndex < readCount && index < 3; bufIndex++)
						{
							buf6 = buf4;
							buf3[index] = (byte)(((buf6[bufIndex] & (0xFF)) ^ (buf7[buf4Index%sub_n] & (0xFF)))& 0xFF);
							index++;
							buf4Index++;
						}

						if (bufIndex == readCount)
						{
							readCount = file.read(buf4);
							bufIndex = 0;
						}
					}

					strCompareLen = toHex(new byte[] { buf3[0], buf3[1], buf3[2] });
					// Three bytes allow content lengths up to 0xFFFFFF; for example, 00 01 2C
					// gives 300.
					len = Integer.parseInt(strCompareLen, 16);//词内容长度

					index = 0;
					while (index < 4 && readCount != -1)
					{
						for (; bufIndex < readCount && index < 4; bufIndex++)
						{
							buf6 = buf4;
							buf3[index] = (byte)((buf6[bufIndex] & (0xFF) ^ buf7[buf4Index%sub_n] & (0xFF))& 0xFF);
							index++;
							buf4Index++;
						}

						if (bufIndex == readCount)
						{
							readCount = file.read(buf4);
							bufIndex = 0;
						}
					}

					strCompareLen = toHex(new byte[] { buf3[0], buf3[1], buf3[2], buf3[3] });
					// Long.parseLong is needed because four bytes can exceed int range; for
					// example, FF FF FF FF gives 4294967295.
					long UWID = Long.parseLong(strCompareLen, 16);
					instance.setWordId(String.valueOf(UWID));//设置单词ID

					index = 0;
					while (index < 4 && readCount != -1)
					{
						for (; bufIndex < readCount && index < 4 ; bufIndex++)
						{
							buf6 = buf4;
							buf3[index] = (byte)((buf6[bufIndex] & (0xFF) ^ buf7[buf4Index%sub_n] & (0xFF))& 0xFF);
							index++;
							buf4Index++;
						}
						
						if (bufIndex == readCount)
						{
							readCount = file.read(buf4);
							bufIndex = 0;
						}
					}

					strCompareLen = toHex(new byte[] { buf3[0], buf3[1], buf3[2], buf3[3] });
					long nTime = Long.parseLong(strCompareLen, 16);
					instance.setVersion(String.valueOf(nTime));//设置版本

					buf5 = new byte[installedCount];
					index = 0;
					while (index < installedCount && readCount != -1)
					{
						for (; bufIndex < readCount && index < installedCount; bufIndex++)
						{
							buf6 = buf4;
							buf5[index] = (byte)((buf6[bufIndex] & (0xFF) ^ buf7[buf4Index%sub_n] & (0xFF))& 0xFF);
							index++;
							buf4Index++;
						}
						
						if (bufIndex == readCount)
						{
							readCount = file.read(buf4);
							bufIndex = 0;
						}
					}

					instance.setWord(new String(buf5,"utf-8"));//设置词头

					byte[] buf1 = new byte[len];//词内容+词意
					index = 0;

					int charValue = 0;
					while (index < len && readCount != -1)
					{
						for (; bufIndex < readCount && index < len; bufIndex++)
						{
							buf6 = buf4;
							charValue = (buf6[bufIndex] & (0xFF) ^ buf7[buf4Index%sub_n] & (0xFF))& 0xFF;
							buf1[index] = (byte)charValue;
							index++;
							buf4Index++;
						}
						
						if (bufIndex == readCount)
						{
							readCount = file.read(buf4);
							bufIndex = 0;
						}
					}

					instance.setData(buf1);//设置单词解释数据

					index = 0;
					while (index < 4 && readCount != -1)
					{
						for (; bufIndex < readCount && index < 4; bufIndex++)
						{
							buf6 = buf4;
							int bufTemp = (buf6[bufIndex] & (0xFF)) ^ (buf7[buf4Index%sub_n] & (0xFF));
							buf[index] = (byte)(bufTemp & 0xFF);
							index++;
							buf4Index++;
						}
						
						if (bufIndex == readCount)
						{
							readCount = file.read(buf4);
							bufIndex = 0;
						}
					}

					String cikuStamp = new String(buf,"utf-8");
					// The trailer is the per-record check: anything other than "DICT" makes the
					// whole install return false, and the transaction is rolled back.
					if (cikuStamp.equals("DICT"))//包尾巴为DICT
					{
						String uwid = instance.getWordKey();
						
						// Integer.parseInt throws for IDs above Integer.MAX_VALUE. That is not an
						// IOException, so it escapes to readHeader's catch after the finally block
						// runs.
						int wordSize = Integer.parseInt(uwid);
						// 加密词内容
						byte[] encryptBytes = instance.getData();
						// The decrypted content is passed to SignUtil.xorCipher with the word ID
						// and the stored key, and that result, not buf1, is what gets inserted.
						byte[] wordBytes = SignUtil.xorCipher(encryptBytes, wordSize, key);

						String left = instance.getWord();//单词
						String leftTwo = instance.getVersion();//版本
						int MeanGzip = instance.getGzip();
						
						// If a row with the same uwid exists, it is kept and this record is
						// skipped, but installCount and the progress message still advance, so the
						// count tracks records read rather than rows added.
						mCursor = mySQLiteDatabase.rawQuery("select * from word where uwid=?", new String[]{uwid});
						if (mCursor == null || mCursor.getCount() <= 0)
						{
							mySQLiteDatabase.execSQL("insert into word(key,data,version,gzip,uwid) VALUES(?,?,?,?,?);",
									new Object[]{left, wordBytes, leftTwo, MeanGzip, instance.getWordKey()});
						}
						
						/** 词典安装进度 */
						((DictionaryDownListActivity)context).installCount++;
						
						if(mCursor!=null){mCursor.close(); mCursor = null;}
						Message msg = new Message();
						msg.what = 1;//安装进度
						// what = 1 goes out once per record read; the finally block sends what = 2
						// once on every exit of this method.
						handler.sendMessage(msg);
					}
					else
					{
						return false;
					}
					/** 一条字典数据处理结束 */
				}

				if (!((DictionaryDownListActivity)context).vocabularyInstalling)
				{
					// The database is ended and nulled here so the finally block does not end the
					// transaction a second time.
					if(mySQLiteDatabase != null)
					{
						mySQLiteDatabase.endTransaction();
						mySQLiteDatabase.close();
						mySQLiteDatabase = null;
					}
					return false;
				}
				/** while结束 */
			}

			/** 词典安装进度 */
			((DictionaryDownListActivity)context).installCount++;
			
			// Reaching here means the file ended with no trailer mismatch and no cancel; marking
			// success makes the finally block's endTransaction commit every insert.
			mySQLiteDatabase.setTransactionSuccessful();
		} catch (IOException e) {
			LogUtil.logException("OffLineCikuInstall", e);
			return false;
		} finally {
			// This runs on every exit, including the key check and a trailer failure: the file is
			// closed, the end message is sent, and any open transaction is ended, committing only
			// if it was marked successful above.
			closeFile();
			Message msg = new Message();
			msg.what = 2;//安装结束
			handler.sendMessage(msg);
			if(mySQLiteDatabase != null){mySQLiteDatabase.endTransaction();
					mySQLiteDatabase.close();}
		}

		return true;
	}

	/**
	 * 字节数组转大写十六进制字符串
	 * @param bytes bytes
	 * @return RET String
	 * */
	private static String toHex(byte[] bytes) {
		String temp = "";
		
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking with 0xFF keeps negative bytes positive, and single digits are padded, so
			// each byte gives two uppercase digits; for example, {0x0A, (byte)0xFF} gives "0AFF".
			String sTemp = Integer.toHexString(0xFF & bytes[i]);
			if (sTemp.length() == 1) sTemp = "0" + sTemp;
			temp += sTemp.toUpperCase();
		}
		return temp;
	}
	
	/**
	 * 关闭安装器中已打开的词库文件
	 * */
	private void closeFile() {
		// Fields are reset only when a file was open; seed, checksum and buf2 keep their values.
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				LogUtil.logException("OffLineCikuInstall", e);
			}
			file = null;
			installedCount = 0;
			len = 0;
			buf5 = null;
		}
	}
	
	/**
	 * 打开并安装词库
	 * @param path 词库文件路径
	 * @return RET 是否安装成功
	 * */
	public final boolean open(String path) throws FileNotFoundException{
		File dic = new File(path);
		
		if (dic.exists())
		{
			// The file is opened read-only, and readHeader closes it on every path.
			file = new RandomAccessFile(dic,"r");
			return readHeader();
		}
		else
		{
			closeFile();
			return false;
		}
	}
}
