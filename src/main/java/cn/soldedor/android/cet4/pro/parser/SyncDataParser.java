/*
 * Applies a server sync payload to the local SQLite database, covering categories, their
 * per-category word tables, the familiar records and the sync time and version. parseSyncData
 * parses the JSON once and hands the root to syncCategories and then syncMemos, and each of these
 * runs its own transaction. syncCategories calls syncTable for each category it keeps, which fills
 * that category's table and memo_detail and updates the category's count. syncMemoDetails is a
 * separate entry point that fills memo_detail rows from a tab-separated payload. The category
 * number, table id and familiar row number come from counters in AppPreferences, which are
 * advanced as rows are created.
 */
package cn.soldedor.android.cet4.pro.parser;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SyncDataParser {
	/**
	 * Returns true only when both the category and the memo pass succeed; syncMemos is not run if
	 * syncCategories returns false. Null or empty input, a null db, or a top-level JSON value that
	 * is not an object (the cast throws) all give false.
	 */
	public static boolean parseSyncData(final String syncData, SQLiteDatabase db) {
		boolean ret = false;
		
		if (syncData != null && syncData.length() != 0 && db != null) {
			try {
				JSONTokener tokener = new JSONTokener(syncData);
				Object object = tokener.nextValue();
				JSONObject root = (JSONObject)object;
				
				// The two passes commit separately, so the categories can stay committed when the
				// memo pass then fails and rolls back.
				if (syncCategories(root, db) && syncMemos(root, db)) {
					ret = true;
				}

			} catch(Exception e) {
				LogUtil.error("SyncDataParser", e);
			}
		}
		
		return ret;
	}

	/**
	 * Formats the current local time as text such as "2000-01-02 03:04:05". A new formatter is
	 * built on each call, so no formatter is shared between calls.
	 */
	private static String currentTime() {
		Date d = new Date();
		SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpl.format(d);
	}
	
	/**
	 * Returns false when "scb" or its "status" is missing or the status is not "OK". These returns
	 * skip setTransactionSuccessful, so endTransaction in finally rolls the transaction back. A
	 * missing or empty "result" commits and returns true.
	 */
	private static boolean syncCategories(JSONObject root, SQLiteDatabase db) {
		boolean ret = true;
		
		try {
			db.beginTransaction();

			// parse root
			if (!root.has("scb")) {
				return false;
			}
			// parse scb object
			JSONObject scb = root.getJSONObject("scb");
			if (!scb.has("status")) {
				return false;
			}
			String value = ParserUtil.getJsonString(scb, "status");
			if (!"OK".equals(value)) {
				return false;
			}
			
			// parse result object
			if (!scb.has("result")) {
				db.setTransactionSuccessful();
				return true;
			}
			JSONObject sr = scb.getJSONObject("result");
			if (sr == null) {
				db.setTransactionSuccessful();
				return true;
			}
			
			JSONArray sra = sr.names();
			if (sra == null || sra.length() <= 0) {
				db.setTransactionSuccessful();
				return true;
			}
			
			// Each name in "result" is a category id and its value is an object with the category
			// fields plus one entry per word.
			for (int i = 0; i < sra.length(); ++i) {
				String scbId = sra.getString(i);
				JSONObject scbd = sr.getJSONObject(scbId);

				AppPreferences ap = AppPreferences.getInstance();
				String auth = ap.getUid();
				// Names that are not integer strings are skipped, since the id is later passed to
				// Integer.parseInt.
				if (scbd == null || !StringUtil.isInteger(scbId.trim())) {
					continue;
				}
				// query category by categoryId
				int num = -1;
				String tableName = null;
				// num stays -1 and tableName null when no row matches this id for the current uid,
				// which sends an undeleted category to the insert branch below.
				Cursor cursor = db.rawQuery("select num,tableName from categoery where categoryId = ? and auth =?", new String[] {scbId, auth});
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						num = cursor.getInt(0);
						tableName = cursor.getString(1);		
					}
					cursor.close();					
				}
				// Set to false only when the category is deleted, because its table no longer
				// exists.
				boolean need_sync_table = true;
				// delete record
				String flag = ParserUtil.getJsonString(scbd, "deleted_at");
				// An empty "deleted_at" means insert or update. "0" means the category is live,
				// and any other value deletes it.
				if (flag.length() > 0) {
					if ("0".equals(flag)) {
						// sync category if it has in DB;
						String ver = ParserUtil.getJsonString(scbd, "ver");
						String name = ParserUtil.getJsonString(scbd, "name");
						
						// A live category that is not stored locally is not inserted here, but its
						// words are still passed to syncTable, which returns at once on a null
						// table name.
						if (num > 0) {
							if (ver.length() > 0) {
								db.execSQL("update categoery set version=? where num=?", new Object[]{ver, num});
							}
							
							if (name.length() > 0) {
								db.execSQL("update categoery set name=? where num=?", new Object[]{name, num});
							}
							
							db.execSQL("update categoery set stat=? where num=?", new Object[] {0, num});
						} 						
					} else {
						// When no row was found num is -1, so no row is deleted and no table is
						// dropped.
						db.execSQL("delete from categoery where num = ?", new Object[]{num});
						// delete table
						if (tableName != null && tableName.length() > 0) {
							String sql = "drop table " + tableName + ";";
							db.execSQL(sql);
						}
						need_sync_table = false;	
					}
				} else {
					// insert or update category
					String scb_ver = ParserUtil.getJsonString(scbd, "ver");
					String scb_time = ParserUtil.getJsonString(scbd, "nupdated_at");
					String scb_name = ParserUtil.getJsonString(scbd, "name");		
					int category_id = Integer.parseInt(scbId.trim());
					// No local row: a new row number and table name are taken from the preferences
					// counters. For example, with a category counter of 5 and a memo table id of
					// 3, the row gets num 5 and table scb3, and the counters become 6 and 4.
					if (tableName == null || tableName.length() <= 0 || num <= 0) {
						num = ap.getCategoryNum();
						tableName = "scb" + ap.getMemoTableId();						
						// insert the record into table categoery
						db.execSQL("insert into categoery(num,categoryId,name,auth,version,time,count,addCount,stat,tableName) VALUES(?,?,?,?,?,?,?,?,?,?);", 
								   new Object[]{num, category_id, scb_name, auth, scb_ver, scb_time, 0, 0, 0, tableName});
						// The column order here (uwid, time, stat, crt_time) is what syncTable
						// relies on when it reads columns 0 and 2.
						String sql = "CREATE TABLE " + tableName + "(uwid VARCHAR(32) PRIMARY KEY,time VARCHAR(10),stat INT(1),crt_time VARCHAR(10));";
						db.execSQL(sql);
						ap.setCategoryNum(ap.getCategoryNum() + 1);
						ap.setMemoTableId(ap.getMemoTableId() + 1);
					} else {
						// Never true for ids taken from the integer-checked key unless the key is
						// negative; then the "scb_id" field supplies the id.
						if (category_id < 0) {
							String scb_id = ParserUtil.getJsonString(scbd, "scb_id");
							category_id = Integer.parseInt(scb_id);
						}
						// With an "nupdated_at" time the row changes only if name and version are
						// both present. Without one, only the version is updated, and only when it
						// is present.
						if (scb_time.length() > 0) {
							if (scb_name.length() > 0 && scb_ver.length() > 0) {
								db.execSQL("update categoery set categoryId=?,name=?,version=?,time=?,stat=? where num=?", new Object[]{category_id,scb_name, scb_ver, scb_time, 0,num});
							}
						} else {
							if (scb_ver.length() > 0) {
								final String sqlString = "update categoery set categoryId=?,version=?,stat=? where num=?";
								db.execSQL(sqlString, new Object[] {category_id,scb_ver, 0, num});
							}
						}
					}
				}
				
				if (need_sync_table) {
					// sync memo from scbd
					syncTable(tableName, scbd, db, num);
				}
			}				
			// Reached only when every category, and the syncTable call for it, finished without
			// throwing; any exception rolls back the whole pass.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ret = false;
			LogUtil.error("SyncDataParser", e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		
		return ret;
	}
	
	/**
	 * Each category object mixes its fields with word entries, and only integer-named keys are
	 * taken as words. A value with '|' after its first character removes the word, and an integer
	 * value is its time, inserted or updated with stat 0. The table's count is stored in
	 * categoery.count for category_num. JSON errors propagate to the caller's transaction.
	 */
	private static void syncTable(String tableName, JSONObject scbd, SQLiteDatabase db, int category_num) throws JSONException {
		if (tableName == null || tableName.length() <= 0) {
			return;
		}
		
		JSONArray sras = scbd.names();
		if (sras == null || sras.length() <= 0) {
			return;
		}
		for (int j = 0; j < sras.length(); ++j) {
			String uwId = sras.getString(j);
			if (!StringUtil.isInteger(uwId)) {
				continue;
			}
			String item = ParserUtil.getJsonString(scbd, uwId);
			// A '|' at index 0 does not count, so a value such as "|5" is neither deleted nor,
			// being non-integer, stored.
			if (item.indexOf('|') > 0) {
				// delete the record			    
				db.execSQL("delete from " + tableName + " where uwid = ?", new Object[]{uwId});
			} else if (StringUtil.isInteger(item)) {
				// The same value is written to both time and crt_time. An existing row is updated
				// in place, and a new one is inserted below.
				String scbd_time = item;
				// scdb item update
				Cursor scb_cs = db.rawQuery("select uwid from " + tableName + " where uwid=?", new String[]{uwId});
				if (scb_cs != null && scb_cs.getCount() > 0) {
				    db.execSQL("update " + tableName + " set time=?,crt_time=?,stat=? where uwid=?", new Object[]{scbd_time,scbd_time,0,uwId});							
					scb_cs.close();
				} else {
					if (scb_cs != null) {
						scb_cs.close();
					}
					// insert a record into table
					db.execSQL("insert into " + tableName + "(uwid,time,stat,crt_time) VALUES(?,?,?,?);", new Object[] {uwId,scbd_time,0,scbd_time});
										
					// add the word details if memo_detail has none yet
					Cursor mdcs = db.rawQuery("select * from memo_detail where uwid = ?", new String[] {uwId});
					// memo_detail gets at most one row per uwid from this path. When the
					// dictionary has no entry, the row holds empty strings, which syncMemoDetails
					// can later fill in.
					if (mdcs == null || mdcs.getCount() <= 0) {
						String key = "";
						String pron = "";
						String sound = "";
						String explain = "";
						// Only the first base definition is kept as the explanation.
						WordResult word = DictionaryManager.searchById(uwId);
						if (word != null) {
							key = word.getWord();
							pron = word.getAmPhonetic();
							sound = word.getAmSound();
							if (word.getBaseDefs() != null && word.getBaseDefs().size() > 0) {
								explain = word.getBaseDefs().get(0);
							}
						}
						db.execSQL("insert into memo_detail(uwid,key,pron,sound,explain) VALUES(?,?,?,?,?);", new Object[] {uwId,key,pron,sound,explain});
					}
					if (mdcs != null) {
						mdcs.close();
					}
				}				
			}    
		}	
		// apply pending states: stat 1 is cleared, stat 2 is deleted
		Cursor core = db.rawQuery("select * from " + tableName + " where stat != ?",new String[]{"0"});
		if (core!=null) {
			if (core.getCount() > 0) {
				core.moveToFirst();
				while (!core.isAfterLast()) {
					// Columns 0 and 2 are uwid and stat, in the order set by the CREATE TABLE
					// statement in syncCategories.
					String uwid = core.getString(0);
					final int stat = core.getInt(2);
					switch (stat) {
					case 1:
						final String sqlString = "update " + tableName + " set stat=? where uwid = ?";
						db.execSQL(sqlString, new Object[] {0, uwid});
						break;
					case 2:
						db.execSQL("delete from " + tableName + " where uwid = ?", new Object[]{uwid});
						break;
					default:
						break;
					}
					core.moveToNext();
				}					
			}
			core.close();
		}					
		// Counted after the deletions above, so count reflects the rows left in the table.
		Cursor cs = db.rawQuery("select count(uwid) from " + tableName, null);
		if (cs != null) {
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				int groupCount = cs.getInt(0);
				if (groupCount >= 0) {
				    db.execSQL("update categoery set count=? where num=?", new Object[]{groupCount, category_num});
				}
			}
			cs.close();
		}				
	}
	
	/**
	 * Starts the transaction before the input checks, so every early false return rolls back and
	 * the true returns commit. Each name under "result" is a uwid whose value is a tab-separated
	 * record. Only existing memo_detail rows are updated; none are inserted.
	 */
	public static boolean syncMemoDetails(final String syncData, SQLiteDatabase db) {
		boolean ret = true;
		
		try {		
			db.beginTransaction();

			if (syncData == null || syncData.length() <= 0) {
				return false;
			}
				
			JSONTokener tokener = new JSONTokener(syncData);
			Object object = tokener.nextValue();
			JSONObject root = (JSONObject)object;
			if (!root.has("status")) {
				return false;
			}
						
			String value = ParserUtil.getJsonString(root, "status");
			if (!"OK".equals(value)) {
				return false;
			}
			
			if (!root.has("result")) {
				db.setTransactionSuccessful();
				return true;
			}
			
			JSONObject vrso = root.getJSONObject("result");
			if (vrso == null) {
				db.setTransactionSuccessful();
				return true;
			}
			
			JSONArray vras = vrso.names();
			if (vras == null || vras.length() <= 0) {
				db.setTransactionSuccessful();
				return true;
			}
			
			String key = "";
			String pron = "";
			String sound = "";
			String explain = "";
			for (int i = 0; i < vras.length(); ++i) {
				String uwid = vras.getString(i);
				String item = ParserUtil.getJsonString(vrso, uwid);
		        
		        if (item.length() > 0) {
		            int tab1Index = item.indexOf('\t');
		            if (tab1Index != -1) {
		                int tab2Index = item.indexOf('\t', tab1Index+1);
		                int tab3Index = item.indexOf('\t', tab2Index+1);
		                int tab4Index = item.indexOf('\t', tab3Index+1);
		                int tab5Index = item.indexOf('\t', tab4Index+1);
		                int tab6Index = item.indexOf('\t', tab5Index+1);
		                int xmd_withInd = item.indexOf('\t', tab6Index+1);
		                // Fields are counted from 0. Field 0 is the key, field 3 is pron and field
		                // 4 is sound, and everything after the seventh tab is the explanation. For
		                // example, "w\ta\tb\tp\ts\tc\td\tex" gives key "w", pron "p", sound "s"
		                // and explain "ex". An empty field, as in two adjacent tabs, leaves that
		                // value empty.
		                key = item.substring(0, tab1Index);
		                if (tab4Index-tab3Index>1) {
		                    pron = item.substring(tab3Index+1, tab4Index);
		                } 
		                if (tab5Index-tab4Index>1) {
		                    sound = item.substring(tab4Index+1, tab5Index);
		                }			
		                
		                // With fewer than seven tabs a search above finds none and the next one
		                // starts again at 0, so explain is taken only when all seven are there;
		                // otherwise it stays empty and the row is not updated.
		                if (xmd_withInd > 0 && item.split("\t", -1).length > 7) {
		                    explain = item.substring(xmd_withInd+1);
		                } 
		                
		                // A record with no key or no explanation leaves the row unchanged, so
		                // partial records do not blank out stored details.
		                if (key.length() > 0 && explain.length() > 0) {
		                    final String sqlString = "update memo_detail set key=?,pron=?,sound=?,explain=? where uwid=?";
		                    db.execSQL(sqlString,new Object[]{key,pron,sound,explain,uwid});
		                }
		                // Reset here so that values from one record cannot carry into the next.
		                key = "";
		                pron = "";
		                sound = "";
		                explain = "";
		            }
		        }}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ret = false;
			LogUtil.error("SyncDataParser", e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		
		return ret;
	}
	
	/**
	 * Requires a "memo" object whose "status" is "OK", and returns false otherwise. The sync time
	 * row for the current uid is written before "result" is checked, so it is committed even when
	 * there is no result. The cursor is set to null after each close so that finally does not
	 * close it twice.
	 */
	private static boolean syncMemos(JSONObject root, SQLiteDatabase db) {
	    boolean ret = true;
	    
		AppPreferences ap = AppPreferences.getInstance();
		String auth = ap.getUid();
		// the cursor still open when an error occurs is closed in finally
		Cursor cursor = null;
		try {		
			db.beginTransaction();
            if (!root.has("memo")) {
                return false;
            }
            JSONObject familiar = root.getJSONObject("memo");
            if (!familiar.has("status")) {
                return false;
            }
            String value = ParserUtil.getJsonString(familiar, "status");
            if (!"OK".equals(value)) {
                return false;
            }
            // update sync time
            cursor = db.rawQuery("select * from syncTime where auth=?", new String[]{auth});
            // The first sync for a uid inserts the row with version 0, and later syncs only
            // refresh the time.
            if (cursor==null || cursor.getCount()<=0) {
                db.execSQL("insert into syncTime(auth,time,version) values(?,?,?);",
                                 new Object[]{auth,currentTime(),0});
            } else {
                // update current time
            	db.execSQL("update syncTime set time=? where auth = ? ",
                                 new Object[]{currentTime(), auth});
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
	
			if (!familiar.has("result")) {
				db.setTransactionSuccessful();
				return true;
			}
			
			JSONObject ponsro = familiar.getJSONObject("result");
			if (ponsro == null) {
				db.setTransactionSuccessful();
				return true;
			}
			
			JSONArray ponsras = ponsro.names();
			if (ponsras == null || ponsras.length() <= 0) {
				db.setTransactionSuccessful();
				return true;
			}
			
			// sync version
			String v = ParserUtil.getJsonString(ponsro, "ver");
		    // "ver" shares the object with the word entries. It is stored only when it is an
		    // integer string, and the loop below skips it because it is not an integer.
		    if (v.length() > 0 && StringUtil.isInteger(v)) {
		    	cursor = db.rawQuery("select * from syncTime where auth=?", new String[]{auth});	            
		        if (cursor==null || cursor.getCount()<=0) {
		            db.execSQL("insert into syncTime(auth,time,version) values(?,?,?);",
		                            new Object[]{auth,currentTime(),v});
		        } else {
		            // update version info
		        	db.execSQL("update syncTime set version=? where auth = ? ",
		                            new Object[]{v, auth});
		        }
		        if (cursor != null) {
		        	cursor.close();
		        	cursor = null;
		        }
		    }

			for (int j = 0; j < ponsras.length(); ++j) {
				String uwId = ponsras.getString(j);
				if (!StringUtil.isInteger(uwId)) {
					continue;
				}
				
				String item = ParserUtil.getJsonString(ponsro, uwId);
				// An entry is "time|level", split at the first '|', which must not be the first
				// character. For example, "100|2" gives time "100" and level "2". Other values are
				// ignored.
				int index = item.indexOf('|');
				if (item.length() > 0 && index > 0) {
					// update or insert the data
					cursor = db.rawQuery("select auth from familiar where auth = ? and uwid =?", new String[] {auth, uwId});
					if (cursor != null && cursor.getCount() > 0) {
					    db.execSQL("update familiar set time=?,stat=?,level=? where auth = ? and uwid =?", new Object[]{item.substring(0, index), 0, item.substring(index + 1),auth,uwId});
					} else {
				        // New rows take their num from the preferences counter, which then
				        // advances by one.
				        int num = ap.getFamiliarTableId();
		        		db.execSQL("insert into familiar(num,auth,uwid,time,level,stat) values(?,?,?,?,?,?);",
		                         new Object[]{num,auth, uwId,item.substring(0, index),item.substring(index + 1),0});
		        		ap.setFamiliarTableId(num + 1);	
					}
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
			}
			// mark the remaining familiar records as synced
			cursor = db.rawQuery("select num from familiar where auth=? and stat != ?", new String[] {auth, "0"});
			// After the merge, every familiar row of this uid that still has a non-zero stat is
			// reset to 0.
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						int num = cursor.getInt(0);
						db.execSQL("update familiar set stat=? where num = ?", new Object[] {0, num});
						cursor.moveToNext();
					}
				}
				cursor.close();
				cursor = null;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ret = false;
			LogUtil.error("SyncDataParser", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
			}
		}
		
		return ret;
	}
}
