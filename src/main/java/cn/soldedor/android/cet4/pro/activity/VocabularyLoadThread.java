/*
 * Rebuilds the stored vocabulary in the background. It calls DataBaseTool.clearVocabulary, looks
 * up each line of the vocabulary.txt asset in the dictionary, then writes one row per word inside
 * one database transaction. Progress and the final result reach the activity's handler as messages
 * 3 and 1, with loadedCount and loadTotal shared through activity fields, and isLoading is true
 * while it runs. The static VocalbularyActivity.loadStopped flag can cut both phases short.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;

import java.util.ArrayList;
import java.util.List;

final class VocabularyLoadThread extends Thread
{

    final VocalbularyActivity activity;

    VocabularyLoadThread(VocalbularyActivity vocalbularyactivity)
    {
        activity = vocalbularyactivity;
    }

    @Override
    public final void run()
    {
        activity.isLoading = true;
        DataBaseTool.clearVocabulary();
        String words[] = DataManager.readAssetLines("vocabulary.txt");
        List list;
        // A missing or empty asset leaves list null, so no database work happens and the result is
        // failure.
        if(words != null && words.length > 0)
        {
            list = null;
            for(String word : words)
            {
                WordResult wordresult = DictionaryManager.searchWord(word);
                // If loadStopped is set during lookup, the gathered list is dropped and nothing is
                // written.
                if(VocalbularyActivity.loadStopped)
                {
                    list = null;
                    break;
                }
                // Words the dictionary cannot find are still kept, as a WordResult holding only
                // the word.
                if(wordresult == null)
                {
                    wordresult = new WordResult();
                    wordresult.setWord(word);
                }
                if(list == null)
                    list = new ArrayList();
                list.add(wordresult);
            }
        } else
        {
            list = null;
        }
        boolean loaded = false;
        if(list != null && list.size() > 0)
        {
            SQLiteDatabase sqlitedatabase = null;
            try
            {
                int size = list.size();
                // loadTotal is set before any row is written so the progress tip can show it.
                activity.loadTotal = size;
                sqlitedatabase = DataBaseTool.openDatabase("dictionary.ddb");
                // All rows share one transaction; if an exception skips setTransactionSuccessful,
                // endTransaction in finally rolls every write back.
                sqlitedatabase.beginTransaction();
                // Stops early when loadStopped becomes set; in that case loaded stays false.
                for(int i = 0; i < size && !VocalbularyActivity.loadStopped; i++)
                {
                    WordResult wordresult = (WordResult)list.get(i);
                    // Entries with a null or empty word are skipped but still count toward
                    // loadedCount.
                    if(wordresult.getWord() != null && wordresult.getWord().length() > 0)
                    {
                        String sound = wordresult.getAmSound();
                        String def = "";
                        // Only the first base definition is stored; with none, def stays empty.
                        if(wordresult.getBaseDefs() != null && wordresult.getBaseDefs().size() > 0)
                            def = wordresult.getBaseDefs().get(0);
                        Cursor cursor = sqlitedatabase.rawQuery("select * from vocalbulary where key=?", new String[] {
                            wordresult.getWord()
                        });
                        // update an existing entry, otherwise insert a new one
                        if(cursor != null && cursor.getCount() > 0)
                            sqlitedatabase.execSQL("update vocalbulary set sound=? , def=? WHERE key=?;", new Object[] {
                                sound, def, wordresult.getWord()
                            });
                        else
                            sqlitedatabase.execSQL("insert into vocalbulary(key,sound,def) VALUES(?,?,?);", new Object[] {
                                wordresult.getWord(), sound, def
                            });
                        // The cursor serves only the existence check and is closed for each row.
                        if(cursor != null)
                            cursor.close();
                    }
                    // loaded turns true only on the last row, so a stop or exception earlier
                    // leaves it false.
                    if(i == size - 1)
                        loaded = true;
                    activity.loadedCount = i + 1;
                    Message message = new Message();
                    message.what = 3;
                    // One progress message is posted per row, so a 500-word list posts 500
                    // updates.
                    activity.handler.sendMessage(message);
                }
                // This is reached even after a stop, so rows written before the stop are
                // committed.
                sqlitedatabase.setTransactionSuccessful();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                if(sqlitedatabase != null)
                {
                    sqlitedatabase.endTransaction();
                    sqlitedatabase.close();
                }
            }
        }
        AppPreferences appPrefs = AppPreferences.getInstance();
        // The preference records success or failure on every run, including stopped ones.
        appPrefs.setVocabularyLoaded(loaded);
        Message message1 = new Message();
        message1.what = 1;
        if(loaded)
            message1.arg1 = 0;
        else
            message1.arg1 = -1;
        activity.isLoading = false;
        // No final message is sent once loadStopped is set, so the screen gets no result toast.
        if(!VocalbularyActivity.loadStopped)
            activity.handler.sendMessage(message1);
    }
}
