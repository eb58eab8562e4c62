/*
 * Runs one request on an AsyncTask worker thread and reports the outcome to a SyncCallback. The
 * running flag, checked when requestData starts, picks the mode: if markRunning was called first,
 * it opens the local database, rewrites category and familiar auth with the stored uid, then runs
 * pullSync and, only if that succeeds, pushSync, returning an empty buffer as success. Otherwise
 * it fetches the first argument as a URL and returns the body. The database field is shared by
 * requestData, both sync steps and the lifecycle callbacks, which close it when they find it set.
 */
package cn.soldedor.android.cet4.pro.request;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.parser.SyncDataParser;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class SyncTask extends AsyncTask {
    private SyncCallback callback;
    private int requestType;
    private Object[] params;
    /**
     * Volatile because markRunning and cancelTask write it on the calling thread while requestData
     * reads and resets it on the worker.
     */
    private volatile boolean running;
    private volatile boolean cancelled;
    /**
     * Opened in requestData and used by both sync parsers, so pullSync and pushSync need it set
     * before they run.
     */
    SQLiteDatabase database = null;

    public SyncTask(final SyncCallback callback_, final int requestType_) {
        this(callback_, requestType_, null);
    }

    public SyncTask(final SyncCallback callback_, final int requestType_, final Object[] params_) {
        callback = callback_;
        requestType = requestType_;
        params = params_;
        running = false;
        cancelled = false;
    }

    /**
     * Returns null on any failure, which onPostExecute turns into onError. On the sync path the
     * URL arguments are ignored.
     */
    private ByteArrayOutputStream requestData(final String... url) {
        ByteArrayOutputStream output = null;
        HttpClient httpClient = null;
        try {
            // Mode switch: true only if markRunning ran before this point.
            if (running) {
                database = DataBaseTool.openDatabase("dictionary.ddb");
                if (database != null) {
                    String uid = AppPreferences.getInstance().getUid();
                    DataBaseTool.updateCategoryAuth(uid, database);
                    DataBaseTool.updateFamiliarAuth(uid, database);
                    // A failed pull skips the push and ends in null, so the callback gets onError.
                    if (pullSync()) {
                        pushSync();
                        // The sync path returns an empty buffer; the callback learns only that it
                        // succeeded, and the finally block still closes the database and clears
                        // running first.
                        output = new ByteArrayOutputStream();
                        return output;
                    }
                }
                return null;
            }
            // With no arguments, url[0] throws here; the catch turns that into null.
            LogUtil.log("HttpAsyncTask", url[0]);
            final String urlStr = url[0];
            httpClient = new DefaultHttpClient();
            HttpResponse httpResponse;
            // The method depends only on length: a 1500-character URL goes out as a POST of that
            // same URL, a 200-character one as a GET.
            if (urlStr.length() < 1024) {
                httpResponse = httpClient.execute(new HttpGet(urlStr));
            } else {
                httpResponse = httpClient.execute(new HttpPost(urlStr));
            }
            // Any status other than 200, such as 404 or 500, gives null without reading the body.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            output = new ByteArrayOutputStream();
            // The whole body is buffered in memory before it is returned.
            httpResponse.getEntity().writeTo(output);
        } catch (Exception e) {
            LogUtil.log("HttpTask", e);
            output = null;
        } finally {
            // Cleared on every exit, so isRunning reads false once the background work ends.
            running = false;
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
            if (database != null)
                database.close();
        }
        return output;
    }

    /**
     * POSTs the form text from URLFactory.getSyncScbUrl and passes the full reply to
     * SyncDataParser.parseSyncData with the open database. Returns the parser's result, or false
     * on any exception.
     */
    private boolean pullSync() {
        boolean result = true;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        String urlStr = null;
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            URL url = new URL("http://sync.wordbook.example/scb/sync.php");
            connection = (HttpURLConnection) url.openConnection();
            // Must be set before getOutputStream, or the request body cannot be written.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // Only the connect timeout is set; reading uses the connection's default read timeout.
            connection.setConnectTimeout(10000);// 设置连接超时10秒
            connection.connect();

            // 写入数据
            outputStream = new DataOutputStream(connection.getOutputStream());
            urlStr = URLFactory.getSyncScbUrl();// 生成要POST的URL字符串
            LogUtil.log("HttpAsyncTask", "http://sync.wordbook.example/scb/sync.php?" + urlStr);
            // writeBytes keeps only the low 8 bits of each char, so the body must already be plain
            // ASCII text such as URL-encoded form data.
            outputStream.writeBytes(urlStr);
            outputStream.flush();
            outputStream.close();

            // 读取数据
            StringBuffer responseStr = new StringBuffer();
            inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            // readLine drops line breaks, so a multi-line reply reaches the parser as one joined
            // string.
            while ((line = reader.readLine()) != null) {
                responseStr.append(line);
            }
            // Closed here on success; the finally block covers exits through an exception.
            inputStream.close();
            reader.close();
            connection.disconnect();

            result = SyncDataParser.parseSyncData(responseStr.toString(), database);
        } catch (Exception e) {
            result = false;
            LogUtil.log("HttpAsyncTask", e);
        } finally {
            try {
                if (reader != null) {
                	reader.close();
                }
                if (inputStream != null) {
                	inputStream.close();
                }
                if (outputStream != null) {
                	outputStream.close();
                }
                if (connection != null) {
                	connection.disconnect();
                }
            } catch (Exception e) {
                LogUtil.log("HttpAsyncTask", e);
            }
        }
        return result;
    }

    /**
     * Sends the words returned by DataBaseTool.getIncompleteWords and passes the reply to
     * SyncDataParser.syncMemoDetails. A null or empty list returns true with no request, so the
     * sync still counts as a success.
     */
    private boolean pushSync() {
        boolean success = true;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        List wordList = null;
        String urlStr = null;
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
        	wordList = DataBaseTool.getIncompleteWords();
            if (wordList == null || wordList.size() == 0) {
                return success;
            }

            URL url = new URL("http://sync.wordbook.example/scb/sync.php");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.setConnectTimeout(10000);// 设置连接超时10秒
            connection.connect();

            // 写入数据
            outputStream = new DataOutputStream(connection.getOutputStream());
            // The form body is built from the word list itself, one request for all of the words.
            urlStr = URLFactory.getSyncWordsUrl(wordList);
            LogUtil.log("HttpAsyncTask", "http://sync.wordbook.example/scb/sync.php?" + urlStr);
            outputStream.writeBytes(urlStr);
            outputStream.flush();
            outputStream.close();

            // 读取数据
            StringBuffer responseStr = new StringBuffer();
            inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                responseStr.append(line);
            }
            inputStream.close();
            reader.close();
            connection.disconnect();

            // The parser's result becomes this step's result, and requestData's success depends on
            // it.
            success = SyncDataParser.syncMemoDetails(responseStr.toString(), database);
        } catch (Exception e) {
            success = false;
            LogUtil.log("HttpAsyncTask", e);
        } finally {
            try {
                if (reader != null) {
                	reader.close();
                }
                if (inputStream != null) {
                	inputStream.close();
                }
                if (outputStream != null) {
                	outputStream.close();
                }
                if (connection != null) {
                	connection.disconnect();
                }
            } catch (Exception e) {
                LogUtil.log("HttpAsyncTask", e);
            }
        }
        return success;
    }

    // the database stays with the background work, which closes it when it ends
    public final void cancelTask() {
        // cancel(false) lets running background work finish. AsyncTask then calls onCancelled
        // instead of onPostExecute, and the cancelled flag also keeps onPostExecute from calling
        // back. Clearing running before requestData checks it sends the task down the plain HTTP
        // path.
        cancel(false);
        cancelled = true;
        running = false;
    }

    /**
     * False again after requestData's finally block, after onPostExecute and after cancelTask.
     */
    public final boolean isRunning() {
        return running;
    }

    /**
     * Must be called before execute for the task to take the sync path; otherwise it fetches the
     * first argument as a URL.
     */
    public final void markRunning() {
        running = true;
    }

    @Override
    protected final Object doInBackground(final Object... url_) {
        // Copying into String[] throws ArrayStoreException for any argument that is not a String.
        // That happens outside requestData's try, so it is not caught there.
        return requestData(java.util.Arrays.copyOf(url_, url_.length, String[].class));
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        // Closed and nulled so no later callback touches it.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // Holds requestData's result, either a buffer or null.
        ByteArrayOutputStream output = (ByteArrayOutputStream) result;
        if (database != null) {
            database.close();
        }
        running = false;
        // After cancelTask, neither callback method runs. Otherwise a non-null buffer goes to
        // onSuccess with the stored type and params, and null goes to onError; both need a
        // callback.
        if (!cancelled) {
            if (output != null) {
                if (callback != null) {
                    callback.onSuccess(output, requestType, params);
                }
            } else {
                if (callback != null) {
                    callback.onError(requestType);
                }
            }
        }
    }
}
