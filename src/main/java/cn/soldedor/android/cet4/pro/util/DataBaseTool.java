/*
 * Static helpers read and write the app's SQLite data: categories, per-category word tables,
 * familiarity levels, word details and content, lookup history, daily reading records, a
 * vocabulary list and download records. Most methods open dictionary.ddb through openDatabase and
 * close the cursor and database in finally, so their connection ends with the call. Methods that
 * take a SQLiteDatabase leave that handle to the caller. Caught failures become a false, zero,
 * null or default return. Multi-step category and word writes run in one transaction that commits
 * only if every step succeeds, and removals mostly set a stat value that the queries filter out.
 */
package cn.soldedor.android.cet4.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.soldedor.android.cet4.pro.adapter2.CategoryInfo;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.DownloadItem;
import cn.soldedor.android.cet4.pro.dictionary.HistoryItem;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.task.TaskState;
import cn.soldedor.android.cet4.pro.model2.ProgressRecord;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.model2.Category;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class DataBaseTool
{
    /**
     * queryVocabulary picks one entry from each of these arrays with nextInt(2) when asked for a
     * random order, so each array must keep at least two entries. Index 0 or 1 from each gives
     * four possible orders, such as sound desc or def asc.
     */
    public static String sortColumns[] = { "sound", "def" };
    public static String sortOrders[] = { "desc", "asc" };

    /**
     * Opens dbName and runs s_sql only when tableName is not yet in that database, then closes the
     * database. It returns false both when the table already exists and when any step throws, so a
     * false result does not tell the caller which of the two happened. A second call for the same
     * table returns false.
     */
    private static boolean createTable(String dbName, String tableName,
            String s_sql)
    {
        boolean bRet = true;
        SQLiteDatabase db = null;
        try
        {
            db = openDatabase(dbName);
            // Returning here still passes through the finally block, which closes the database
            // opened above.
            if (tableExists(db, tableName))
                return false;

            db.execSQL(s_sql);
            // The handle is closed and nulled right after success so that the finally block, which
            // closes any handle still set, does not close it a second time.
            db.close();
            db = null;
            LogUtil.debug("DataBaseTool", "表" + tableName + "创建成功");
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Runs one parameterized statement against a database the caller already opened and still
     * owns; the handle is not closed here. The download table is created first if it is absent, so
     * statements aimed at it work on a fresh database. Returns false if the creation or the
     * statement throws, and true otherwise.
     */
    public static boolean runStatement(Object[] args,String sql,
                                    SQLiteDatabase db){
        boolean bRet = true;
        try {
            if (!tableExists(db,"download"))
                db.execSQL("CREATE TABLE download(_id integer primary key autoincrement, " +
                               "softId integer, name text, _package text, version text, spath text, durl text, iurl text, status integer, dsize integer, ssize text, size integer,extension text);");
            db.execSQL(sql,args);
        }catch(Exception e){
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        return bRet;
    }


    /**
     * Checks sqlite_master for a table named tableName in the given open database, which this
     * method never closes. A null handle or a failed query yields false, as does any row count
     * other than exactly one.
     */
    private static boolean tableExists(SQLiteDatabase db, String tableName)
    {
        boolean result = false;
        if (db == null)
        {
            return result;
        }
        Cursor cursor = null;
        try
        {
            String sqlCheck = "type='table' AND name='" + tableName + "'";
            cursor = db.query("sqlite_master", new String[] { "name" }, sqlCheck, null, null, null, null);
            // sqlite_master holds one row per table name, so a count of one means the table exists
            // and zero means it does not.
            if (cursor != null && cursor.getCount() == 1)
            {
                cursor.close();
                cursor = null;
                result = true;
                LogUtil.debug("DataBaseTool", "表" + tableName + "已存在");
            }
            else
            {
                LogUtil.debug("DataBaseTool", "表" + tableName + "不存在");
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return result;
    }

    /**
     * Reports whether dbName exists among the app's databases, and creates an empty private one
     * when it does not. True means the database existed or was just created. False means creation
     * returned nothing or threw.
     */
    public static boolean createDatabase(String dbName)
    {
        boolean result = false;
        SQLiteDatabase db = null;
        try
        {
            Context context = DictApplication.getInstance().getApplicationContext();
            String[] names = context.databaseList();
            for (int i = 0; i < names.length; i++)
            {
                // Names are compared exactly, so the argument must include any extension such as
                // .ddb to match an existing database.
                if (dbName.equals(names[i]))
                {
                    result = true;
                    LogUtil.debug("DataBaseTool", "数据库" + dbName + "已存在");
                    break;
                }
            }
            if (!result)
            {
                db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
                if (db != null)
                {
                    result = true;
                    db.close();
                    LogUtil.debug("DataBaseTool", "数据库" + dbName + "创建成功");
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return result;
    }

    /**
     * Creates the download table in dict_download.ddb with the same columns that runStatement and
     * saveDownload create on demand in whatever database they are handed. Nothing happens if the
     * table exists.
     */
    public static void createDownloadTable(){
        createTable("dict_download.ddb", "download", "CREATE TABLE download(_id integer primary key autoincrement, " +
                "softId integer, name text, _package text, version text, spath text, durl text, iurl text, status integer, dsize integer, ssize text, size integer,extension text);");
    }

    /**
     * 此方法用于创建使用到的各个表
     */
    public static void createTables()
    {
        // Each call opens and closes dictionary.ddb itself and skips a table that already exists,
        // so running this repeatedly leaves existing data untouched. Other tables in the same file
        // are created lazily: newhistory, everydayenglish and word_content by the methods that use
        // them, and each category's word table by insertCategory.
        createTable("dictionary.ddb", "categoery", "CREATE TABLE categoery(num INT(7) PRIMARY KEY,categoryId INT(10),name TEXT,auth TEXT,version VARCHAR(10),time VARCHAR(10),count INT(6),addCount INT(6),stat INT(1),tableName VARCHAR(10));");
        createTable("dictionary.ddb", "familiar", "CREATE TABLE familiar(num INT(7) PRIMARY KEY,auth TEXT,uwid VARCHAR(32),time VARCHAR(10),level INT(1),stat INT(1));");
        createTable("dictionary.ddb", "memo_detail", "CREATE TABLE memo_detail(uwid VARCHAR(32) PRIMARY KEY,key TEXT COLLATE NOCASE,pron TEXT,sound TEXT,explain TEXT);");
        createTable("dictionary.ddb", "syncTime", "CREATE TABLE syncTime(auth TEXT PRIMARY KEY,time TEXT,version VARCHAR(10));");
        createTable("dictionary.ddb", "word", "CREATE TABLE word(uwid VARCHAR(32) PRIMARY KEY,key TEXT,data TEXT,version VARCHAR(10),gzip INT(1));");
        createTable("dictionary.ddb", "vocalbulary", "CREATE TABLE vocalbulary(key TEXT COLLATE NOCASE,sound TEXT,def TEXT);");
    }

    /**
     * Opens or creates dbName in private mode through the application context, and returns null if
     * that throws. The caller owns the returned handle and must close it. Most callers here use
     * the result inside their own try, so a null leads to a caught exception and their fallback
     * result.
     */
    public static SQLiteDatabase openDatabase(String dbName)
    {
        SQLiteDatabase db = null;
        try
        {
            db = DictApplication.getInstance().getApplicationContext().openOrCreateDatabase(dbName,
                    Context.MODE_PRIVATE, null);
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        return db;
    }

    /**
     * Same check as tableExists, but against dictionary.ddb, which it opens and closes itself. It
     * returns false when the database cannot be opened, the table is absent, or the query throws.
     */
    public static boolean hasTable(String tableName)
    {
        boolean result = false;
        SQLiteDatabase db = openDatabase("dictionary.ddb");
        if (db == null)
        {
            if (db != null)
            {
                db.close();
                db = null;
            }
            return result;
        }
        Cursor cursor = null;
        try
        {
            String sqlCheck = "type='table' AND name='" + tableName + "'";
            cursor = db.query("sqlite_master", new String[] { "name" }, sqlCheck, null, null, null, null);
            if (cursor != null && cursor.getCount() == 1)
            {
                cursor.close();
                cursor = null;
                result = true;
                LogUtil.debug("DataBaseTool", "表" + tableName + "已存在");
            }
            else
            {
                LogUtil.debug("DataBaseTool", "表" + tableName + "不存在");
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return result;
    }

    /**
     * Reads the version stored in syncTime for auth. A null or empty auth skips the database
     * entirely. A missing row, a null or empty stored value, or a failure all come back as the
     * string "0", so callers always get a non-null value.
     */
    public static String getSyncVersion(String auth)
    {
        String version = null;
        if (auth != null)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                if (auth.length() > 0)
                {
                    db = openDatabase("dictionary.ddb");

                    String sql = "select version from syncTime where auth = ?";
                    cursor = db.rawQuery(sql, new String[] { auth });
                    if (cursor != null && cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        version = cursor.getString(0);
                    }
                }
            }
            catch (Exception e)
            {
                LogUtil.error("DataBaseTool", e);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
                if (db != null)
                {
                    db.close();
                    db = null;
                }
            }
        }
        // For example, a stored version of "12" is returned as it is, while an empty string
        // becomes "0".
        return (version == null || version.length() == 0 ? "0" : version);
    }

    /**
     * Works like getSyncVersion, but for the time column and with no fallback. A null auth, an
     * empty auth, no row or a failure return null, and a stored null passes through as null.
     */
    public static String getSyncTime(String auth)
    {
        String time = null;
        if (auth != null)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                if (auth.length() > 0)
                {
                    db = openDatabase("dictionary.ddb");
                    String sql = "select time from syncTime where auth = ?";
                    cursor = db.rawQuery(sql, new String[] { auth });
                    if (cursor != null && cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        time = cursor.getString(0);
                    }
                }
            }
            catch (Exception e)
            {
                LogUtil.error("DataBaseTool", e);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
                if (db != null)
                {
                    db.close();
                    db = null;
                }
            }
        }
        return time;
    }

    /**
     * Lists the rows of a category word table whose stat is not 0, as WordDetail objects that
     * carry only uwid, updated time and status. It returns null for a null or empty name, when
     * nothing matches, or on failure, and never returns an empty list.
     */
    public static List queryUnsyncedTable(String tableName)
    {
        List list = null;
        if (tableName != null)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                if (tableName.length() == 0)
                    return null;
                db = openDatabase("dictionary.ddb");
                String sql = "select * from " + tableName + " where stat !=?";
                // The 0 is bound as text, but the stat column's integer affinity makes SQLite
                // compare it as the number 0, so rows with stat 0 are excluded.
                cursor = db.rawQuery(sql, new String[] { "0" });
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    List items = null;
                    while (!cursor.isAfterLast())
                    {
                        WordDetail word = new WordDetail();
                        // Columns are read by position and match the uwid, time, stat, crt_time
                        // layout that insertCategory gives every word table. A table with a
                        // different layout would map the wrong values.
                        word.setUwid(cursor.getString(0));
                        word.setUpdatedTime(cursor.getLong(1));
                        word.setStatus(cursor.getInt(2));
                        if (items == null)
                        {
                            items = new ArrayList();
                        }
                        items.add(word);
                        cursor.moveToNext();
                    }
                    list = items;
                }
            }
            catch (Exception e)
            {
                LogUtil.error("DataBaseTool", e);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
                if (db != null)
                {
                    db.close();
                    db = null;
                }
            }
        }
        return list;
    }

    /**
     * Returns the familiar rows of auth whose stat is not 0, mapped by column position onto
     * ProgressRecord in the table's declared order: num, auth, uwid, time, level, stat. A null or
     * empty auth, no match or a failure give null.
     */
    public static List queryFamiliar(String auth)
    {
        List list = null;
        if (auth != null)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                if (auth.length() == 0)
                    return null;
                db = openDatabase("dictionary.ddb");
                String sql = "select * from familiar where auth = ? and stat != ?";
                cursor = db.rawQuery(sql, new String[] { auth, "0" });
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    List items = null;
                    while (!cursor.isAfterLast())
                    {
                        ProgressRecord familiar = new ProgressRecord();
                        familiar.setIndex(cursor.getInt(0));
                        familiar.setAuth(cursor.getString(1));
                        familiar.setWordId(cursor.getString(2));
                        familiar.setTime(cursor.getLong(3));
                        familiar.setLevel(cursor.getInt(4));
                        familiar.setState(cursor.getInt(5));
                        if (items == null)
                        {
                            items = new ArrayList();
                        }
                        items.add(familiar);
                        cursor.moveToNext();
                    }
                    list = items;
                }
            }
            catch (Exception e)
            {
                LogUtil.error("DataBaseTool", e);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
                if (db != null)
                {
                    db.close();
                    db = null;
                }
            }
        }
        return list;
    }

    /**
     * Returns the stored content text of the word row whose key column equals the argument, or
     * null. It first needs the key that addWordContent writes into word_content; without that key
     * nothing is read. The stored bytes go through SignUtil.xorCipher with the row's uwid and that
     * key, and then through gunzip when the gzip flag is positive, which is the opposite order to
     * saveWordContent's gzip-then-cipher.
     */
    public static String loadWordContent(String uwid)
    {
        String sContent = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            if (uwid == null || uwid.length() <= 0)
                return null;
            db = openDatabase("dictionary.ddb");
            int initValue = -1;
            // This is the same lookup as getWordContentKey, done inline on the already open
            // handle. If word_content does not exist the query throws, and the method returns null
            // through the catch.
            String sql = "select * from word_content where type=?";
            cursor = db.rawQuery(sql, new String[] { "0" });
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                initValue = cursor.getInt(0);
            }
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            // A negative value means no key row was found, so the stored bytes are never read.
            if (initValue < 0)
                return null;

            sql = "select data,gzip,uwid from word where key = ?";
            cursor = db.rawQuery(sql, new String[] { uwid });
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                byte[] content = cursor.getBlob(0);
                int gzipFlag = cursor.getInt(1);
                // The uwid column is read as an integer because the cipher takes a number.
                // saveWordContent derives the same number with Integer.parseInt on the uwid
                // string.
                int suid = cursor.getInt(2);

                content = SignUtil.xorCipher(content, suid, initValue);
                if (gzipFlag > 0)
                {
                    if (content != null && content.length != 0)
                    {
                        // The data is decompressed in 256-byte reads until the stream returns -1
                        // at its end. A null or empty buffer skips this step even when the flag is
                        // set.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        ByteArrayInputStream bis = new ByteArrayInputStream(content);
                        GZIPInputStream gis = new GZIPInputStream(bis);
                        byte[] buf = new byte[256];
                        int count;
                        while ((count = gis.read(buf)) >= 0)
                        {
                            bos.write(buf, 0, count);
                        }
                        content = bos.toByteArray();
                    }
                }
                // The bytes are decoded with the platform default charset.
                sContent = new String(content);
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return sContent;
    }

    /**
     * Returns true when the word table tableName has a row for uwid whose stat is not 2, the value
     * the removal methods here write for a removed word. Null or empty arguments and failures give
     * false.
     */
    public static boolean hasUnsyncedWord(String tableName, String uwid)
    {
        boolean bRet = false;
        if (tableName != null)
        {
            if (tableName.length() != 0 && uwid != null && uwid.length() != 0)
            {
                SQLiteDatabase db = null;
                Cursor cursor = null;
                try
                {
                    db = openDatabase("dictionary.ddb");
                    String sql = "select * from " + tableName + " where uwid = ? and stat != ?";
                    cursor = db.rawQuery(sql, new String[] { uwid, "2" });
                    if (cursor != null && cursor.getCount() > 0)
                        bRet = true;
                }
                catch (Exception e)
                {
                    LogUtil.error("DataBaseTool", e);
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                    if (db != null)
                    {
                        db.close();
                        db = null;
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * Returns true when auth already has a category named name that is not in stat 3, the state
     * deleteCategories writes for a removed category. The name column has no collation of its own,
     * so the match is case-sensitive.
     */
    public static boolean hasCategory(String auth, String name)
    {
        boolean bRet = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            String sql = "select * from categoery where auth=? and name = ? and stat !=?";
            cursor = db.rawQuery(sql, new String[] { auth, name, "3" });
            if (cursor != null && cursor.getCount() > 0)
                bRet = true;
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Lists the categories of auth as Category objects, mapping columns by position onto the
     * table's declared order. With finished true every row is returned, including rows in stat 3;
     * with false, stat 3 rows are left out. A null or empty auth, no rows or a failure give null.
     */
    public static List queryCategories(String auth, boolean finished)
    {
        List list = null;
        if (auth != null)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                if (auth.length() == 0)
                    return null;
                db = openDatabase("dictionary.ddb");
                String sql;
                // The query text and its bound arguments must be chosen together: the second form
                // has two placeholders and takes auth plus "3".
                if (finished)
                    sql = "select * from categoery where auth=?";
                else
                    sql = "select * from categoery where auth=? and stat!=?";
                if (finished)
                    cursor = db.rawQuery(sql, new String[] { auth });
                else
                    cursor = db.rawQuery(sql, new String[] { auth, "3" });
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    List items = null;
                    while (!cursor.isAfterLast())
                    {
                        Category category = new Category();
                        category.setNum(cursor.getInt(0));
                        category.setId(cursor.getInt(1));
                        category.setName(cursor.getString(2));
                        category.setAuth(cursor.getString(3));
                        category.setVersion(cursor.getString(4));
                        category.setTimestamp(cursor.getLong(5));
                        category.setCount(cursor.getInt(6));
                        category.setAddCount(cursor.getInt(7));
                        category.setStatus(cursor.getInt(8));
                        category.setTableName(cursor.getString(9));
                        if (items == null)
                        {
                            items = new ArrayList();
                        }
                        items.add(category);
                        cursor.moveToNext();
                    }
                    list = items;
                }
            }
            catch (Exception e)
            {
                LogUtil.error("DataBaseTool", e);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
                if (db != null)
                {
                    db.close();
                    db = null;
                }
            }
        }
        return list;
    }

    /**
     * Builds the word list for one category table in three passes on one open handle. It collects
     * the uwids of rows not in stat 2, reads fromAuth's familiarity levels for them from familiar,
     * and reads word, phonetic, sound and definition from memo_detail. Words without a usable
     * detail row are dropped, and the rest are sorted by WordComparator. categoryId and fromAuth
     * are only copied onto each result. A null or empty table name or auth, no qualifying word, or
     * any failure gives null.
     */
    public static List queryWordList(String tableName, String fromAuth, int categoryId, int sortKey,
            boolean desc)
    {
        List list = null;
        if (tableName != null)
        {
            if (tableName.length() != 0)
            {
                if (fromAuth == null || fromAuth.length() == 0)
                    return null;
                SQLiteDatabase db = null;
                try
                {
                    db = openDatabase("dictionary.ddb");
                    String sql;
                    Cursor cursor;
                    StringBuffer uwids = new StringBuffer();
                    Map uwid_times = new HashMap();
                    Map uwid_levels = new HashMap();
                    Map uwid_explains = new HashMap();
                    // Only rows not in stat 2 are read, so words marked as removed never reach the
                    // list.
                    sql = "select uwid,time,stat,crt_time from " + tableName + " where stat!=?";
                    cursor = db.rawQuery(sql, new String[] { "2" });
                    if (cursor != null && cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast())
                        {
                            String uwid = cursor.getString(0);
                            // Each uwid is wrapped in quotes and followed by " ," so that the list
                            // can be pasted into an IN clause. For uwids 12 and 34 the buffer
                            // reads '12' ,'34' , and trimming the final character below leaves
                            // '12' ,'34' with a trailing space.
                            uwids.append("'").append(uwid).append("' ,");
                            // time, stat and crt_time are joined with hyphens into one map value
                            // and split apart again later. For time 1700, stat 0 and crt_time 1600
                            // the value is 1700-0-1600.
                            uwid_times.put(uwid, (new StringBuilder(String.valueOf(cursor.getString(1)))).append("-")
                                    .append(cursor.getString(2)).append("-").append(cursor.getString(3)).toString());
                            cursor.moveToNext();
                        }

                        if (uwids.length() > 0)
                            uwids = uwids.deleteCharAt(uwids.length() - 1);
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                    // Both detail lookups are skipped when no row was collected, which also avoids
                    // an IN clause with nothing in it.
                    if (uwids.length() > 0)
                    {
                        // Only fromAuth's levels are read. A uwid with no familiar row for that
                        // auth keeps the default level of 1 set below.
                        sql = "select uwid,level from familiar where auth=? and uwid in(" + uwids.toString() + ");";
                        cursor = db.rawQuery(sql, new String[] { fromAuth });
                        if (cursor != null && cursor.getCount() > 0)
                        {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast())
                            {
                                uwid_levels.put(cursor.getString(0), cursor.getInt(1));
                                cursor.moveToNext();
                            }
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                            cursor = null;
                        }
                        sql = "select uwid,key,pron,sound,explain from memo_detail where uwid in("
                                + uwids.toString() + ");";
                        // No arguments are bound because the uwids are already written into the
                        // SQL text.
                        cursor = db.rawQuery(sql, null);
                        if (cursor != null && cursor.getCount() > 0)
                        {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast())
                            {
                                String uwid = cursor.getString(0);
                                String key = cursor.getString(1);
                                // Nulls become empty strings so that the tab-joined value below
                                // never contains the text null.
                                if (key == null || key.length() == 0)
                                    key = "";
                                String pron = cursor.getString(2);
                                if (pron == null || pron.length() == 0)
                                    pron = "";
                                String sound = cursor.getString(3);
                                if (sound == null || sound.length() == 0)
                                    sound = "";
                                String def = cursor.getString(4);
                                if (def == null || def.length() == 0)
                                    def = "";
                                // A detail row counts only when both the word and the definition
                                // are non-empty; pron and sound may be empty. Because def is last
                                // and non-empty, splitting on tabs below still yields four fields.
                                // For apple with empty pron and sound the value is apple, three
                                // tabs, then the definition.
                                if (key.length() > 0 && def.length() > 0)
                                    uwid_explains.put(uwid,
                                            (new StringBuilder(String.valueOf(key))).append("\t").append(pron)
                                                    .append("\t").append(sound).append("\t").append(def).toString());
                                cursor.moveToNext();
                            }
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                            cursor = null;
                        }
                    }
                    // The loop walks the map's keys, so the order before sorting follows the
                    // HashMap and carries no meaning.
                    Object uwids_t[] = uwid_times.keySet().toArray();
                    int t_length = uwids_t.length;
                    for (int i = 0; i < t_length; i++)
                    {
                        String uwid = (String) uwids_t[i];
                        String value = (String) uwid_times.get(uwid);
                        // Tracing 1700-0-1600: index 0 gives time 1700, index 1 gives stat 0, and
                        // index 2 gives crt_time 1600. A null time or crt_time was joined as the
                        // text null, which the parse rejects, and the exception makes the whole
                        // method return null.
                        long time = Long.parseLong(value.split("-")[0]);
                        int stat = Integer.parseInt(value.split("-")[1]);
                        long crt_time = Long.parseLong(value.split("-")[2]);
                        // A word with no familiar row for fromAuth defaults to level 1.
                        // saveFamiliar handles level 1 by keeping no row.
                        int level = uwid_levels.get(uwid) == null ? 1 : ((Integer) uwid_levels.get(uwid)).intValue();
                        String explain = (String) uwid_explains.get(uwid);
                        if (explain == null)
                        {
                            continue;
                        }
                        // The explain string was joined with tabs, which no field holds (the
                        // synced details are tab-separated), so commas in a field stay in it.
                        String key = explain.split("\t")[0];
                        String pron = explain.split("\t")[1];
                        String sound = explain.split("\t")[2];
                        String def = explain.split("\t")[3];
                        if ((key == null || key.length() <= 0) && (def == null || def.length() <= 0))
                        {
                            continue;
                        }
                        WordDetail word = new WordDetail();
                        word.setUwid(uwid);
                        word.setUpdatedTime(time);
                        word.setCreatedTime(crt_time);
                        word.setStatus(stat);
                        word.setWord(key);
                        word.setPhonetic(pron);
                        word.setSound(sound);
                        word.setExplanation(def);
                        word.setLevel(level);
                        word.setAuth(fromAuth);
                        word.setCategoryId(categoryId);
                        if (list == null)
                            list = new ArrayList();
                        list.add(word);
                    }
                    // When no word qualifies, list is still null at this point, and the method
                    // ends with a null result instead of an empty list.
                    Collections.sort(list, new WordComparator(sortKey, desc));
                }
                catch (Exception e)
                {
                    // Any failure discards partial results, so callers get null rather than a
                    // half-built list.
                    list = null;
                    LogUtil.error("DataBaseTool", e);
                }
                finally
                {
                    if (db != null)
                    {
                        db.close();
                        db = null;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns WordDetail objects that hold only the uwid of each memo_detail row whose word or
     * explanation is null or empty. It returns null when there is no such row or the query fails.
     * It reads the whole of memo_detail, not one category.
     */
    public static List getIncompleteWords()
    {
        List list = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            String sql = "select uwid,key,explain from memo_detail";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0)
            {

                cursor.moveToFirst();
                List items = null;
                while (!cursor.isAfterLast())
                {

                    String key = cursor.getString(1);
                    String def = cursor.getString(2);
                    if (key == null || key.length() == 0 || def == null
                            || def.length() == 0)
                    {
                        WordDetail word = new WordDetail();
                        word.setUwid(cursor.getString(0));

                        if (items == null)
                            items = new ArrayList();
                        items.add(word);
                    }
                    cursor.moveToNext();
                }
                list = items;
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return list;
    }

    /**
     * Returns every category stored under auth "0", in all states including stat 3.
     * updateCategoryAuth later replaces that auth. The column mapping and the null results follow
     * queryCategories.
     */
    public static List queryAllCategories()
    {
        List list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            String sql;
            sql = "select * from categoery where auth=?";
            cursor = db.rawQuery(sql, new String[] { "0" });
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                List items = null;
                while (!cursor.isAfterLast())
                {
                    Category category = new Category();
                    category.setNum(cursor.getInt(0));
                    category.setId(cursor.getInt(1));
                    category.setName(cursor.getString(2));
                    category.setAuth(cursor.getString(3));
                    category.setVersion(cursor.getString(4));
                    category.setTimestamp(cursor.getLong(5));
                    category.setCount(cursor.getInt(6));
                    category.setAddCount(cursor.getInt(7));
                    category.setStatus(cursor.getInt(8));
                    category.setTableName(cursor.getString(9));
                    if (items == null)
                    {
                        items = new ArrayList();
                    }
                    items.add(category);
                    cursor.moveToNext();
                }
                list = items;
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return list;
    }

    /**
     * Reassigns every category stored under auth "0" to auth, using a handle the caller opened and
     * still owns. The method does not open or close the handle and does not wrap its work in a
     * transaction. A null or empty auth returns false without touching the database, and finding
     * no such rows still returns true.
     */
    public static boolean updateCategoryAuth(String auth, SQLiteDatabase db)
    {
        boolean bRet = true;

        Cursor cursor = null;
        try
        {
            if (auth == null || auth.length() == 0)
                return false;
            String sql = "select num from categoery where auth=?";
            // The bound "0" selects rows whose auth column is 0.
            cursor = db.rawQuery(sql, new String[] { "0" });
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                StringBuffer sb = new StringBuffer();
                while (!cursor.isAfterLast())
                {
                    sb.append(cursor.getInt(0)).append(",");
                    cursor.moveToNext();
                }
                if (sb.length() > 0)
                {
                    // Collected nums 3, 5 and 7 build 3,5,7, and trimming the comma and adding the
                    // closing parenthesis turns that into 3,5,7). The statement below then reads
                    // update categoery set auth=? where num in(3,5,7).
                    sb = sb.deleteCharAt(sb.length() - 1).append(")");
                    sql = (new StringBuilder("update categoery set auth=? where num in(")).append(sb.toString())
                            .toString();
                    db.execSQL(sql, new Object[] { auth });
                }
            }
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return bRet;
    }

    /**
     * Does the same as updateCategoryAuth, applied to the familiar table's rows under auth "0",
     * with the same ownership of the handle and the same return rules.
     */
    public static boolean updateFamiliarAuth(String auth, SQLiteDatabase db)
    {
        boolean bRet = true;

        Cursor cursor = null;
        try
        {
            if (auth == null || auth.length() == 0)
                return false;
            String sql = "select num from familiar where auth=?";
            cursor = db.rawQuery(sql, new String[] { "0" });
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                StringBuffer sb = new StringBuffer();
                while (!cursor.isAfterLast())
                {
                    sb.append(cursor.getInt(0)).append(",");
                    cursor.moveToNext();
                }
                if (sb.length() > 0)
                {
                    sb = sb.deleteCharAt(sb.length() - 1).append(")");
                    sql = (new StringBuilder("update familiar set auth=? where num in(")).append(sb.toString())
                            .toString();
                    db.execSQL(sql, new Object[] { auth });
                }
            }
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return bRet;
    }

    /**
     * Deletes the word rows whose key column equals the argument. It returns true unless the
     * statement throws; finding no match is not an error.
     */
    public static boolean deleteWord(String uwid)
    {
        boolean bRet = true;

        SQLiteDatabase db = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            String sql = "delete from word where key=?";
            db.execSQL(sql, new Object[] { uwid });
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Removes a list of categories in one transaction. A category with status 1 loses its row and
     * its word table outright. Any other status is marked stat 3 with getServerTime(), and its
     * words are handled one by one. An exception skips setTransactionSuccessful, so endTransaction
     * rolls back every category in the list, not only the failing one, and the result is false. A
     * null or empty list returns false.
     */
    public static boolean deleteCategories(List list)
    {
        boolean bRet = false;

        SQLiteDatabase db = null;
        try
        {
            if (list == null || list.size() == 0)
                return false;
            db = openDatabase("dictionary.ddb");
            String sql;
            Cursor cursor;
            db.beginTransaction();
            int i = 0;
            for (int t_size = list.size(); i < t_size; i++)
            {
                Category category = (Category) list.get(i);
                // The status is taken from the Category object that was passed in, not read again
                // from the database.
                if (category.getStatus() == 1)
                {
                    sql = "delete from categoery where num=?;";
                    db.execSQL(sql, new Object[] { Integer.valueOf(category.getNum()) });
                    // The word table's name comes from the Category object and is written into the
                    // SQL text, so it must match the table that insertCategory created.
                    sql = (new StringBuilder("drop table ")).append(category.getTableName()).append(";").toString();
                    db.execSQL(sql);
                    continue;
                }
                sql = "UPDATE categoery SET time=?,stat=? where num=?;";
                db.execSQL(sql, new Object[] {
                        Long.valueOf(StringUtil.getServerTime()), Integer.valueOf(3), Integer.valueOf(category.getNum())
                });
                sql = (new StringBuilder("select uwid,stat from ")).append(category.getTableName())
                        .append(" where stat !=?").toString();
                // Rows already in stat 2 are left alone; only the remaining rows are deleted or
                // marked.
                cursor = db.rawQuery(sql, new String[] { "2" });
                if (cursor == null || cursor.getCount() <= 0)
                {
                    if (cursor != null)
                        cursor.close();
                    continue;
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    String uwid = cursor.getString(0);
                    int stat = cursor.getInt(1);
                    // Inside a removed category, a word with stat 1 is deleted and any other word
                    // is set to stat 2 with a fresh server time. deleteWords and moveWords apply
                    // the same rule, using the word object's status.
                    if (stat == 1)
                    {
                        sql = (new StringBuilder("delete from ")).append(category.getTableName()).append(" where uwid=?;")
                                .toString();
                        db.execSQL(sql, new Object[] { uwid });
                    }
                    else
                    {
                        sql = (new StringBuilder("UPDATE ")).append(category.getTableName())
                                .append(" SET time=?,stat=? where uwid=?;").toString();
                        db.execSQL(sql, new Object[] { Long.valueOf(StringUtil.getServerTime()), Integer.valueOf(2), uwid });
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
            bRet = true;
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Removes words from tableName in one transaction and lowers the count of each word's
     * category. Each WordDetail must carry its auth and categoryId, because the count update is
     * keyed by them. Words with status 1 are deleted and other words are set to stat 2. A null or
     * empty input or any failure returns false, and a failure rolls back every change.
     */
    public static boolean deleteWords(List list, String tableName)
    {
        boolean bRet = false;

        SQLiteDatabase db = null;
        try
        {
            if (list == null || list.size() == 0)
                return false;
            if (tableName == null || tableName.length() == 0)
                return false;
            db = openDatabase("dictionary.ddb");
            String sql;
            Cursor cursor;
            db.beginTransaction();
            int i = 0;
            for (int t_size = list.size(); i < t_size; i++)
            {
                WordDetail word = (WordDetail) list.get(i);
                if (word.getStatus() == 1)
                {
                    sql = (new StringBuilder("delete from ")).append(tableName).append(" where uwid=?;").toString();
                    db.execSQL(sql, new Object[] { word.getUwid() });
                }
                else
                {
                    sql = (new StringBuilder("UPDATE ")).append(tableName)
                            .append(" SET time=?,stat=? where uwid=?;").toString();
                    db.execSQL(sql, new Object[] {
                            Long.valueOf(StringUtil.getServerTime()), Integer.valueOf(2), word.getUwid()
                    });
                }
                // The categoryId is bound as text; the column's integer affinity turns it back
                // into a number for the comparison.
                sql = "select count from categoery where auth=? and categoryId=?";
                cursor = db.rawQuery(sql, new String[] { word.getAuth(),
                        (new StringBuilder(String.valueOf(word.getCategoryId()))).toString()
                });
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    int count = cursor.getInt(0);
                    // The count never goes below zero: a stored 0 is written back as 0, while 5
                    // becomes 4. A category with no matching row is left alone.
                    if (count > 0)
                        count--;
                    sql = "update categoery set count=? where auth=? and categoryId=?";
                    db.execSQL(sql, new Object[] {
                            Integer.valueOf(count), word.getAuth(), Integer.valueOf(word.getCategoryId())
                    });
                }
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }

            db.setTransactionSuccessful();
            bRet = true;
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * 将单词从一个生词本移到另一个生词本，并更新两边的单词数
     */
    public static int moveWords(List list, CategoryInfo from, Category to)
    {
        // Returns 1 only after the transaction commits. It returns 0 for null or empty arguments
        // or any failure, and in that case nothing is changed.
        int result = 0;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql;
        try
        {
            if (list == null || list.size() == 0 || from == null || to == null)
                return 0;
            db = openDatabase("dictionary.ddb");
            // The whole move runs in one transaction, so a failure on any word undoes the target
            // inserts and count changes already made for earlier words.
            db.beginTransaction();
            for (int i = 0; i < list.size(); i++)
            {
                WordDetail word = (WordDetail) list.get(i);
                // The previous word's cursor is closed before the variable is reused for this
                // word.
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
                // The word is looked up in the target table by uwid whatever its stat. Column 2,
                // checked below, is stat in the layout that insertCategory creates.
                sql = "select * from " + to.getTableName() + " where uwid = ?";
                cursor = db.rawQuery(sql, new String[] { word.getUwid() });
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    // 目标生词本中已删除的单词恢复
                    if (cursor.getInt(2) == 2)
                    {
                        // A word that the target had marked as removed is revived with stat 0 and
                        // counted again. A word already present in any other state is left as it
                        // is, and the target count is not raised.
                        sql = "update " + to.getTableName() + " SET time=?,stat=? where uwid=?;";
                        db.execSQL(sql, new Object[] {
                                Long.valueOf(StringUtil.getServerTime()), Integer.valueOf(0), word.getUwid()
                        });
                        cursor.close();
                        sql = "select count from categoery where auth=? and categoryId=?";
                        cursor = db.rawQuery(sql, new String[] { to.getAuth(),
                                (new StringBuilder(String.valueOf(to.getId()))).toString()
                        });
                        if (cursor != null && cursor.getCount() > 0)
                        {
                            cursor.moveToFirst();
                            sql = "update categoery set count=? where auth=? and categoryId=?";
                            db.execSQL(sql, new Object[] {
                                    Integer.valueOf(cursor.getInt(0) + 1), to.getAuth(), Integer.valueOf(to.getId())
                            });
                            cursor.close();
                        }
                    }
                }
                else
                {
                    // A word new to the target is inserted with stat 1, using getServerTime() as
                    // both its update time and its creation time. The target count then rises by
                    // one.
                    sql = "INSERT INTO " + to.getTableName() + "(uwid,time,stat,crt_time) VALUES(?,?,?,?);";
                    db.execSQL(sql, new Object[] {
                            word.getUwid(), Long.valueOf(StringUtil.getServerTime()), Integer.valueOf(1),
                            Long.valueOf(StringUtil.getServerTime())
                    });
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                    sql = "select count from categoery where auth=? and categoryId=?";
                    cursor = db.rawQuery(sql, new String[] { to.getAuth(),
                            (new StringBuilder(String.valueOf(to.getId()))).toString()
                    });
                    if (cursor != null && cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        sql = "update categoery set count=? where auth=? and categoryId=?";
                        db.execSQL(sql, new Object[] {
                                Integer.valueOf(cursor.getInt(0) + 1), to.getAuth(), Integer.valueOf(to.getId())
                        });
                        cursor.close();
                    }
                }
                // The source side follows the word object's status: 1 deletes the source row, and
                // any other status marks it stat 2.
                if (word.getStatus() == 1)
                {
                    sql = "delete from " + from.getTableName() + " where uwid=?;";
                    db.execSQL(sql, new Object[] { word.getUwid() });
                }
                else
                {
                    sql = "UPDATE " + from.getTableName() + " SET time=?,stat=? where uwid=?;";
                    db.execSQL(sql, new Object[] {
                            Long.valueOf(StringUtil.getServerTime()), Integer.valueOf(2), word.getUwid()
                    });
                }
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
                sql = "select count from categoery where auth=? and categoryId=?";
                // The source category is matched by from.getCategoryId(), while the target above
                // is matched by to.getId(). Both must hold the categoryId stored in categoery.
                cursor = db.rawQuery(sql, new String[] { from.getAuth(),
                        (new StringBuilder(String.valueOf(from.getCategoryId()))).toString()
                });
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    int count = cursor.getInt(0);
                    // As in deleteWords, the source count stops at zero.
                    if (count > 0)
                        count--;
                    sql = "update categoery set count=? where auth=? and categoryId=?";
                    db.execSQL(sql, new Object[] {
                            Integer.valueOf(count), from.getAuth(), Integer.valueOf(from.getCategoryId())
                    });
                    cursor.close();
                }
            }
            db.setTransactionSuccessful();
            result = 1;
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.endTransaction();
                db.close();
                db = null;
            }
        }
        return result;
    }

    /**
     * Adds a category, or revives a removed one with the same auth and name. A matching row in
     * stat 3 is set back to stat 0 and nothing else changes, so the object's num, id, counts and
     * table name are ignored and the existing word table is reused. Otherwise the row is inserted
     * and an empty word table named by getTableName is created, in one transaction so that neither
     * exists without the other. An empty name, a num not above zero, or any failure returns false.
     */
    public static boolean insertCategory(Category catagoery)
    {
        boolean result = true;

        SQLiteDatabase db = null;
        try
        {
            if (catagoery.getName() == null || catagoery.getName().length() == 0)
                return false;
            // num is the primary key and must be positive.
            if (catagoery.getNum() <= 0)
                return false;
            db = openDatabase("dictionary.ddb");
            String sql;
            db.beginTransaction();
            // This query looks only at stat 3 rows. A live category with the same name is not
            // found here; hasCategory checks for that.
            sql = "select * from categoery where auth=? and name = ? and stat =?";
            Cursor cursor = db.rawQuery(sql,
                    new String[] { catagoery.getAuth(), catagoery.getName(), "3" });

            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // The revived row is addressed by the categoryId read from column 1 of the stored
                // row, not by the object's id.
                int categoryId = cursor.getInt(1);

                sql = "update categoery set stat=? where auth=? and categoryId=?";

                db.execSQL(sql, new Object[]{
                        0,
                        catagoery.getAuth(),
                        Integer.valueOf(categoryId)
                });

            }
            else
            {
                // All ten columns are bound from the object in the table's declared order. num is
                // the primary key, so a duplicate num makes the insert fail and the transaction
                // roll back.
                sql = "INSERT INTO categoery(num,categoryId,name,auth,version,time,count,addCount,stat,tableName) VALUES(?,?,?,?,?,?,?,?,?,?);";
                db.execSQL(sql, new Object[] {
                        catagoery.getNum(), Integer.valueOf(catagoery.getId()), catagoery.getName(),
                        catagoery.getAuth(), catagoery.getVersion(), Long.valueOf(catagoery.getTimestamp()),
                        catagoery.getCount(), catagoery.getAddCount(),
                        Integer.valueOf(catagoery.getStatus()), catagoery.getTableName()
                });

                // Every word table gets the uwid, time, stat, crt_time layout that
                // queryUnsyncedTable and moveWords read by position.
                sql = (new StringBuilder("CREATE TABLE "))
                        .append(catagoery.getTableName())
                        .append("(uwid VARCHAR(32) PRIMARY KEY,time VARCHAR(10),stat INT(1),crt_time VARCHAR(10));")
                        .toString();

                db.execSQL(sql);
            }
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            result = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
                db = null;
            }
        }
        return result;
    }

    /**
     * Renames a category, sets its stat and stamps it with getServerTime(). It returns false for a
     * num not above zero, an empty name or a failure, and returns true when no row matches.
     */
    public static boolean updateCategory(int num, int status, String name)
    {
        boolean bRet = true;

        SQLiteDatabase db = null;
        try
        {
            if (num <= 0)
                return false;
            if (name == null || name.length() == 0)
                return false;
            db = openDatabase("dictionary.ddb");
            String sql = "UPDATE categoery SET name=?,stat=?,time=? where num=?;";
            db.execSQL(sql, new Object[] { name, Integer.valueOf(status), Long.valueOf(StringUtil.getServerTime()),
                    Integer.valueOf(num)
            });
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Sets the addCount of category num back to 0. saveWord raises this value, and getEverydayList
     * reads its sum to set the review flag.
     */
    public static boolean resetAddCount(int num)
    {
        boolean bRet = true;

        SQLiteDatabase db = null;
        try
        {
            if (num <= 0)
                return false;
            db = openDatabase("dictionary.ddb");
            String sql = "UPDATE categoery SET addCount=? where num=?;";
            db.execSQL(sql, new Object[] { Integer.valueOf(0), Integer.valueOf(num) });
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Adds word to category table tableName in one transaction. A row for the uwid in stat 2 is
     * revived with stat 0. Otherwise a row is inserted with the word's own times and status, and a
     * memo_detail row is inserted only if none exists yet. Either way, the category matched by the
     * word's auth and categoryId gets addCount and count raised by one. Empty arguments or any
     * failure, including an insert that meets an existing uwid, return false, and then nothing is
     * kept.
     */
    public static boolean saveWord(WordDetail word, String tableName)
    {
        boolean bRet = true;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql;
        try
        {
            if (tableName == null || tableName.length() == 0)
                return false;
            if (word.getUwid() == null || word.getUwid().length() == 0)
                return false;
            db = openDatabase("dictionary.ddb");
            db.beginTransaction();
            // Only a stat 2 row can be revived. A row in any other state falls through to the
            // insert, which then meets the uwid primary key.
            sql = "select * from " + tableName + " where uwid = ? and stat = ?";
            cursor = db.rawQuery(sql, new String[] {
                    word.getUwid(), "2"
            });
            if (cursor != null && cursor.getCount() > 0)
            {

                // Revival changes only stat; the row keeps its earlier time and crt_time.
                sql = (new StringBuilder("update ")).append(tableName).append(" set stat=? where uwid = ?")
                        .toString();
                db.execSQL(sql, new Object[] { Integer.valueOf(0), word.getUwid() });

            }
            else
            {
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
                sql = "INSERT INTO " + tableName + "(uwid,time,stat,crt_time) VALUES(?,?,?,?);";
                db.execSQL(sql, new Object[] {
                        word.getUwid(), Long.valueOf(word.getUpdatedTime()), Integer.valueOf(word.getStatus()),
                        Long.valueOf(word.getCreatedTime())
                });
                // memo_detail is keyed by uwid alone and shared by all category tables. A word
                // saved to a second category reuses the existing detail, and its stored text is
                // never overwritten.
                sql = "select * from memo_detail where uwid = ?";
                cursor = db.rawQuery(sql, new String[] { word.getUwid() });
                if (cursor == null || cursor.getCount() <= 0)
                {
                    sql = "INSERT INTO memo_detail(uwid,key,pron,sound,explain) VALUES(?,?,?,?,?);";
                    db.execSQL(sql, new Object[] {
                            word.getUwid(), word.getWord(), word.getPhonetic(),
                            word.getSound(), word.getExplanation()
                    });
                }
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            sql = "select addCount,count from categoery where auth=? and categoryId=?";
            cursor = db.rawQuery(sql, new String[] { word.getAuth(),
                    (new StringBuilder(String.valueOf(word.getCategoryId()))).toString()
            });
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                int addCount = cursor.getInt(0);
                int count = cursor.getInt(1);
                sql = "update categoery set addCount=?,count=? where auth=? and categoryId=?";
                // This runs for revived and new words alike. With addCount 2 and count 10 stored,
                // the row becomes addCount 3 and count 11.
                db.execSQL(sql, new Object[] {
                        Integer.valueOf(++addCount), Integer.valueOf(++count), word.getAuth(), word.getCategoryId()
                });
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.endTransaction();
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Records a looked-up word in newhistory. An existing entry gets the current time and the
     * method returns 2. A new entry is inserted with the first base definition and the method
     * returns 1. A return of 0 means a failure or no cursor. Because the word column uses NOCASE
     * collation, Apple and apple share one entry, and an existing entry's define text is not
     * refreshed.
     */
    public static int saveHistory(WordResult word)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int result = 0;
        try
        {
            String key = word.getWord();
            String def = "";
            // An empty definition is stored when the result has no base definitions.
            if (word.getBaseDefs() != null && word.getBaseDefs().size() > 0)
                def = word.getBaseDefs().get(0);

            db = openDatabase("dictionary.ddb");
            // The table is created on first use here, in queryHistory and in clearHistory, each
            // with the same statement.
            if (!tableExists(db, "newhistory"))
                db.execSQL("CREATE TABLE newhistory(word TEXT PRIMARY KEY COLLATE NOCASE,define TEXT,addtime INT(8));");
            cursor = db.rawQuery("select * from newhistory where word=?", new String[] { key });
            if (cursor == null)
                return 0;
            if (cursor.getCount() > 0)
            {
                db.execSQL("UPDATE newhistory SET addtime=? WHERE word=?;", new Object[] {
                        Long.valueOf(System.currentTimeMillis()), key
                });
                result = 2;
                cursor.close();
                cursor = null;
                db.close();
                db = null;
            }
            else
            {
                cursor.close();
                cursor = null;
                db.execSQL("INSERT INTO newhistory(word,define,addtime) VALUES(?,?,?)", new Object[] {
                        key, def, Long.valueOf(System.currentTimeMillis())
                });
                result = 1;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return result;
    }

    /**
     * Returns history items newest first by addtime, each with its word and definition and with
     * header set to false. An empty table gives an empty list, while a failure gives null, so
     * callers can tell the two apart.
     */
    public static List queryHistory()
    {
        List list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            if (!tableExists(db, "newhistory"))
                db.execSQL("CREATE TABLE newhistory(word TEXT PRIMARY KEY COLLATE NOCASE,define TEXT,addtime INT(8));");
            cursor = db.query("newhistory", new String[] { "word", "define" }, null, null, null, null,
                    "addtime DESC");
            if (cursor != null)
            {
                // The list is created before the loop, which is why an empty table returns an
                // empty list rather than null.
                list = new ArrayList();
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    HistoryItem word = new HistoryItem();
                    word.setWord(cursor.getString(0));
                    word.setParaphrase(cursor.getString(1));
                    word.setHeader(false);
                    list.add(word);
                    cursor.moveToNext();
                }
                cursor.close();
                cursor = null;
            }
            db.close();
            db = null;
        }
        catch (Exception e)
        {
            list = null;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return list;
    }

    /**
     * Leaves newhistory existing and empty: the table is created when it is missing, and otherwise
     * every row is deleted. The method returns false only when a statement throws.
     */
    public static boolean clearHistory()
    {
        boolean bRet = true;

        SQLiteDatabase db = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            if (!tableExists(db, "newhistory"))
                db.execSQL("CREATE TABLE newhistory(word TEXT PRIMARY KEY COLLATE NOCASE,define TEXT,addtime INT(8));");
            else
                db.execSQL("DELETE FROM newhistory");
            db.close();
            db = null;
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Deletes the history entry for word, matching without regard to case through the column's
     * NOCASE collation. A null or empty word counts as done and returns true without opening the
     * database.
     */
    public static boolean deleteHistoryWord(String word)
    {
        boolean bRet = true;

        SQLiteDatabase db = null;
        try
        {
            if (word == null || word.length() == 0)
                return true;
            db = openDatabase("dictionary.ddb");
            db.execSQL("DELETE FROM newhistory WHERE word = ?", new Object[] { word });
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Returns the stored data from everydayenglish for date. It returns null when there is no row,
     * the table is missing, or the query fails.
     */
    public static String getEverydayText(String date)
    {
        String text = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openDatabase("dictionary.ddb");

            String sql = "select data from everydayenglish where date=?";
            cursor = db.rawQuery(sql, new String[] { date });
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                {
                    text = cursor.getString(0);
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return text;
    }

    /**
     * Returns the seven-character read string for date; markReadDay sets its positions 0 to 6 to
     * 1. With no row, a missing table or a failure, the default of seven zeros is returned, the
     * same value saveEverydayEnglish stores for a new date. A stored null is returned as null.
     */
    public static String getEverydayRead(String date)
    {
        String read = "0000000";

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            String sql = "select read from everydayenglish where date=?";
            cursor = db.rawQuery(sql, new String[] { date });
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                {
                    read = cursor.getString(0);
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return read;
    }

    /**
     * Builds four TaskState entries for today and the three days before it, with today at index 0.
     * Each entry is filled from the read string stored for its date. Today's review flag is then
     * set from the total addCount of the current uid's categories. The entries are added before
     * the database is opened, so a database failure still returns all four in their initial state.
     */
    public static List getEverydayList()
    {
        List list = new ArrayList();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            String date1 = StringUtil.getCurrentDateString();
            list.add(0, new TaskState(date1));
            String date2 = StringUtil.addDaysToDate(date1, -1);
            list.add(1, new TaskState(date2));
            String date3 = StringUtil.addDaysToDate(date2, -1);
            list.add(2, new TaskState(date3));
            String date4 = StringUtil.addDaysToDate(date3, -1);
            list.add(3, new TaskState(date4));
            db = openDatabase("dictionary.ddb");
            // The table is created here if it is missing, so the query below does not fail on a
            // fresh database.
            if (!tableExists(db, "everydayenglish"))
                db.execSQL("CREATE TABLE everydayenglish(date VARCHAR(12),read VARCHAR(10),data text);");

            // The four dates are written into the SQL text in quotes. A date with no row leaves
            // its TaskState unparsed.
            String sql = "select date,read from everydayenglish where date in ('" + date1 + "','" + date2
                    + "','" + date3 + "','" + date4 + "')";
            cursor = db.rawQuery(sql, null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    String key = cursor.getString(0);
                    // Rows are matched to their slots by comparing the date strings exactly, so
                    // stored dates must use the same format as StringUtil's date strings.
                    if (date1.equals(key))
                    {
                        ((TaskState) list.get(0)).parseCode(cursor.getString(1));
                    }
                    else if (date2.equals(key))
                    {
                        ((TaskState) list.get(1)).parseCode(cursor.getString(1));
                    }
                    else if (date3.equals(key))
                    {
                        ((TaskState) list.get(2)).parseCode(cursor.getString(1));
                    }
                    else if (date4.equals(key))
                    {
                        ((TaskState) list.get(3)).parseCode(cursor.getString(1));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                cursor = null;
            }
            String uid = AppPreferences.getInstance().getUid();
            sql = "select sum(addCount) from categoery where auth=?";
            // An absent or empty uid falls back to "0", the auth under which queryAllCategories
            // finds categories.
            cursor = db.rawQuery(sql, new String[] { uid == null || uid.length() == 0 ? "0" : uid });
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // Any addCount left since resetAddCount was last called on a category makes the
                // total positive and sets the flag.
                if (cursor.getInt(0) > 0)
                {
                    ((TaskState) list.get(0)).setReviewPending(true);
                }
                else
                {
                    ((TaskState) list.get(0)).setReviewPending(false);
                }
                cursor.close();
                cursor = null;
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return list;
    }

    /**
     * Stores content for date. An existing row gets new data and keeps its read string; otherwise
     * a new row is inserted whose read string starts as seven zeros. The dates are then listed
     * newest first to trim older rows. The method returns false only when a step throws.
     */
    public static boolean saveEverydayEnglish(String date, String content)
    {
        boolean bRet = true;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            if (!tableExists(db, "everydayenglish"))
                db.execSQL("CREATE TABLE everydayenglish(date VARCHAR(12),read VARCHAR(10),data text);");
            cursor = db.rawQuery("select * from everydayenglish where date=?", new String[] { date });
            if (cursor != null && cursor.getCount() > 0)
            {
                db.execSQL("UPDATE everydayenglish SET data=? where date=?;", new Object[] { content, date });
            }
            else
            {
                String sql = "INSERT INTO everydayenglish(date,read,data) VALUES(?,?,?);";
                db.execSQL(sql, new Object[] { date, "0000000", content });
            }
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            cursor = db.rawQuery("select date from everydayenglish order by date DESC", null);
            // 只保留最近的10条
            if (cursor != null && cursor.getCount() > 10)
            {
                cursor.moveToFirst();
                // moveToFirst puts the cursor on the newest date, and move(10) advances it to the
                // eleventh date, whose value bounds the DELETE below.
                cursor.move(10);
                db.execSQL("DELETE FROM everydayenglish WHERE date <= " + cursor.getString(0));
            }
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Sets position day of the seven-character read string for date to 1, leaving the other
     * positions as they were stored. A day outside 0 to 6, a missing row, or a stored string of
     * another length returns false without writing anything.
     */
    public static boolean markReadDay(String date, int day)
    {
        boolean bRet = true;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            if (day >= 0 && day <= 6)
            {
                db = openDatabase("dictionary.ddb");
                String sql = "select read from everydayenglish where date=?";
                cursor = db.rawQuery(sql, new String[] { date });
                String read = "";
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast())
                    {
                        read = cursor.getString(0);
                    }
                }
                if (read != null && read.length() == 7)
                {
                    if (day == 0)
                    {
                        // Day 0 turns 0000000 into 1000000, and day 6 turns it into 0000001.
                        read = (new StringBuilder("1")).append(read.substring(1)).toString();
                    }
                    else if (day == 6)
                    {
                        read = (new StringBuilder(String.valueOf(read.substring(0, day)))).append("1").toString();
                    }
                    else
                    {
                        // For day 3, the three characters before it and the three after it are
                        // kept, so 0000000 becomes 0001000 and 1100000 becomes 1101000.
                        String read1 = read.substring(0, day);
                        String read2 = read.substring(day + 1);
                        read = (new StringBuilder(String.valueOf(read1))).append("1").append(read2).toString();
                    }
                    db.execSQL("UPDATE everydayenglish SET read=? where date=?;", new Object[] { read, date });
                }
                else
                {
                    bRet = false;
                }
            }
            else
            {
                bRet = false;
            }
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Records how familiar auth is with uwid, on a level from 1 to 5. Level 1 means no record: an
     * existing row is deleted and a missing row is not created. Levels 2 to 5 update an existing
     * row with getServerTime() and stat 2, or insert a new row with stat 1. Empty arguments or a
     * level outside 1 to 5 return false.
     */
    public static boolean saveFamiliar(String auth, String uwid, int level)
    {
        boolean bRet = true;

        SQLiteDatabase db = null;
        try
        {
            if (auth == null || auth.length() == 0)
                return false;
            if (uwid == null || uwid.length() == 0)
                return false;
            if (level <= 0 || level > 5)
                return false;
            db = openDatabase("dictionary.ddb");
            Cursor cursor = db.rawQuery("select * from familiar where auth=? and uwid = ?", new String[] { auth, uwid });
            if (cursor != null && cursor.getCount() > 0)
            {
                if (level == 1)
                {
                    db.execSQL("delete from familiar where uwid=? and auth=?;", new Object[] { uwid, auth });
                }
                else
                {
                    db.execSQL("UPDATE familiar SET time=?,level=?,stat=? where uwid=? and auth=?;", new Object[] {
                            Long.valueOf(StringUtil.getServerTime()), Integer.valueOf(level), Integer.valueOf(2), uwid,
                            auth
                    });
                }
            }
            else if (level != 1)
            {
                // New rows take their num from a counter kept in AppPreferences, because num is
                // familiar's primary key.
                int familiarTableId = AppPreferences.getInstance().getFamiliarTableId();
                String sql = "INSERT INTO familiar(num,auth,uwid,time,level,stat) VALUES(?,?,?,?,?,?);";
                db.execSQL(sql, new Object[] { Integer.valueOf(familiarTableId), auth, uwid,
                        Long.valueOf(StringUtil.getServerTime()), Integer.valueOf(level),
                        Integer.valueOf(1)
                });
                // The counter is advanced only after the insert returns. If the insert throws, the
                // next call reuses the same num.
                AppPreferences.getInstance().setFamiliarTableId(familiarTableId + 1);
            }
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Stores a word's content once. uwid, key and version must be non-empty, the uwid must parse
     * as an integer, and the uwid may not already be stored. The content key is read from
     * word_content, and is first created with a random value from 0 to 65534 when missing.
     * Non-empty data is gzipped, then passed with the uwid number and the key through
     * SignUtil.xorCipher. The row is stored with gzip flag 1. The method returns true only when
     * the insert ran.
     */
    public static boolean saveWordContent(String uwid, String key, String version, byte data[])
    {
        boolean bRet = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            if (uwid == null || uwid.length() == 0)
                return false;
            if (key == null || key.length() == 0)
                return false;
            if (version == null || version.length() == 0)
                return false;
            // getWordContentKey and addWordContent each open and close their own handle, which is
            // why this step comes before the handle below is opened.
            int initValue = getWordContentKey();
            if (initValue < 0)
            {
                addWordContent((new Random()).nextInt(65535));
                // The key is read back rather than taking the random number, which confirms that
                // it was stored. If it still reads negative, the method gives up with false.
                initValue = getWordContentKey();
            }
            if (initValue < 0)
                return false;
            db = openDatabase("dictionary.ddb");

            String sql = "select * from word where uwid=?";
            cursor = db.rawQuery(sql, new String[] { uwid });
            if (cursor != null && cursor.getCount() > 0)
            {

                // An existing uwid returns false without writing, so stored content is never
                // replaced here.
                return false;

            }
            // Empty or null data skips compression. loadWordContent likewise skips decompression
            // of empty content, even though the flag is 1.
            if (data != null && data.length != 0)
            {

                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                GZIPOutputStream gos = new GZIPOutputStream(bos);

                gos.write(data);
                // Closing the gzip stream writes its trailer, so toByteArray has to come after
                // close or the output would be incomplete.
                gos.close();
                data = bos.toByteArray();

            }
            sql = "insert into word(key,data,version,gzip,uwid) VALUES(?,?,?,?,?);";
            // The key argument goes into the key column, which loadWordContent and deleteWord
            // search on.
            db.execSQL(sql, new Object[] {
                    key, SignUtil.xorCipher(data, Integer.parseInt(uwid), initValue), version, Integer.valueOf(1),
                    uwid
            });

            bRet = true;
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Creates word_content when it is missing, and inserts initValue as a key row with type 0, the
     * row that getWordContentKey and loadWordContent look up. The key column is the primary key,
     * so inserting the same value twice fails and returns false. A different value adds a second
     * type 0 row, and the readers take whichever row comes first.
     */
    public static boolean addWordContent(int initValue)
    {
        boolean bRet = true;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            if (db == null)
                return false;
            String sql = "type='table' AND name='word_content'";
            cursor = db.query("sqlite_master", new String[] { "name" }, sql, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0)
            {
                db.execSQL("CREATE TABLE word_content(key TEXT PRIMARY KEY,type TEXT);");
            }
            db.execSQL("insert into word_content(key,type) values(?,?)", new Object[] { initValue, 0 });
        }
        catch (Exception e)
        {
            bRet = false;
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return bRet;
    }

    /**
     * Returns the first column of the first word_content row with type 0. It returns -1 when there
     * is no such row or the query fails, for example because the table does not exist yet.
     * saveWordContent and loadWordContent treat a negative value as no key.
     */
    public static int getWordContentKey()
    {
        int initValue = -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openDatabase("dictionary.ddb");

            String sql = "select * from word_content where type=?";
            cursor = db.rawQuery(sql, new String[] { "0" });
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                initValue = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return initValue;
    }

    /**
     * Deletes every vocalbulary row inside a transaction, so a failure leaves the table as it was.
     * On failure it returns false, and the stack trace is printed instead of logged.
     */
    public static boolean clearVocabulary()
    {
        SQLiteDatabase db = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            db.beginTransaction();
            db.execSQL("delete from vocalbulary");
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
                db = null;
            }
        }
        return true;
    }

    /**
     * order为空串时随机排序，为null时不排序，否则按key排序
     */
    public static List queryVocabulary(String order)
    {
        // Returns WordDetail objects with word, sound and explanation set. It returns null when
        // the table is empty or the query fails.
        List list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openDatabase("dictionary.ddb");
            String sql = "select * from vocalbulary";
            if (order != null)
            {
                if (order.length() == 0)
                {
                    Random random = new Random();
                    // Each random draw is 0 or 1, so an empty order yields one of four sorts, for
                    // example order by def asc.
                    String column = sortColumns[random.nextInt(2)];
                    String direction = sortOrders[random.nextInt(2)];
                    sql = (new StringBuilder(String.valueOf("select * from vocalbulary"))).append(" order by ")
                            .append(column).append(" ").append(direction).toString();
                }
                else
                {
                    // Any other order string is appended after order by key, so "desc" gives
                    // select * from vocalbulary order by key desc.
                    sql = (new StringBuilder(String.valueOf("select * from vocalbulary"))).append(" order by key ")
                            .append(order).toString();
                }
            }
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                List items = null;
                while (!cursor.isAfterLast())
                {
                    WordDetail word = new WordDetail();
                    // vocalbulary columns are key, sound and def in that order, stored here as
                    // word, sound and explanation.
                    word.setWord(cursor.getString(0));
                    word.setSound(cursor.getString(1));
                    word.setExplanation(cursor.getString(2));
                    if (items == null)
                        items = new ArrayList();
                    items.add(word);
                    cursor.moveToNext();
                }
                list = items;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (db != null)
            {
                db.close();
                db = null;
            }
        }
        return list;
    }

    /**
     * Reads the download row for softId from a handle that the caller opened and keeps; the cursor
     * is closed here, but the handle is not. A DownloadItem is returned in every case and is
     * filled only when a row exists. Columns are found by name, so their order in the table does
     * not matter.
     */
    public static DownloadItem loadDownload(int softId, SQLiteDatabase db)
    {
        DownloadItem download = new DownloadItem();
        Cursor cursor = null;
        try
        {
            String sql = "select * from download where softId=?";
            cursor = db.rawQuery(sql, new String[] { (new StringBuilder(String.valueOf(softId))).toString()
            });
            if (cursor != null && cursor.getCount() > 0)
            {
                // On a fresh cursor, moveToNext moves to the first row, so only the first row
                // matching softId is read.
                if (cursor.moveToNext())
                {
                    download.softId = softId;
                    download.name = cursor.getString(cursor.getColumnIndex("name"));
                    download.name = cursor.getString(cursor.getColumnIndex("_package"));
                    download.version = cursor.getString(cursor.getColumnIndex("version"));
                    download.savePath = cursor.getString(cursor.getColumnIndex("spath"));
                    download.path = cursor.getString(cursor.getColumnIndex("durl"));
                    download.iconUrl = cursor.getString(cursor.getColumnIndex("iurl"));
                    // The integer columns status, dsize and size are turned into their decimal
                    // strings; a status of 1 becomes "1".
                    download.status = (new StringBuilder(String.valueOf(cursor.getInt(cursor.getColumnIndex("status")))))
                            .toString();
                    download.downloadedSize = (new StringBuilder(String.valueOf(cursor.getInt(cursor.getColumnIndex("dsize")))))
                            .toString();
                    download.sizeText = cursor.getString(cursor.getColumnIndex("ssize"));
                    download.size = (new StringBuilder(String.valueOf(cursor.getInt(cursor.getColumnIndex("size"))))).toString();
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return download;
    }

    /**
     * Inserts or updates the download row for download.softId on a caller-owned handle, creating
     * the table when it is absent. An existing row gets new _package and durl values and its dsize
     * reset to 0; status and the other columns are left as they were. Failures are logged and not
     * reported to the caller.
     */
    public static void saveDownload(DownloadItem download, SQLiteDatabase db)
    {
        Cursor cursor = null;

        try
        {
            if (!tableExists(db, "download"))
                db.execSQL("CREATE TABLE download(_id integer primary key autoincrement, " +
                        "softId integer, name text, _package text, version text, spath text,"
                        + " durl text, iurl text, status integer, dsize integer, ssize text, size integer,extension text);");
            String sql = "select * from download where softId=?";
            cursor = db.rawQuery(sql,
                    new String[] { (new StringBuilder(String.valueOf(download.softId))).toString()
                    });

            if (cursor != null && cursor.getCount() > 0)
            {
                sql = "UPDATE download SET _package=? , durl=?, dsize=? where softId=?;";
                db.execSQL(sql, new Object[] { download.name, download.path, 0,
                        Integer.valueOf(download.softId) });
                cursor.close();
            }
            else
            {
                // A new row starts with status 1, dsize and size 0, and empty spath and iurl. The
                // name column is not set; the item's name is stored under _package.
                ContentValues values = new ContentValues();
                values.put("softId", Integer.valueOf(download.softId));
                values.put("_package", download.name);
                values.put("version", download.version);
                values.put("spath", "");
                values.put("durl",download.path);
                values .put("iurl", "");
                values.put("status", Integer.valueOf(1));
                values.put("dsize", Integer.valueOf(0));
                values.put("ssize", download.sizeText);
                values.put("size", Integer.valueOf(0));
                values.put("extension", download.extension);
                db.insert("download", null, values);
            }

        }
        catch (Exception e)
        {
            LogUtil.error("DataBaseTool", e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }


}
