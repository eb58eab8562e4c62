/*
 * Receives a SyncTask's outcome: the response buffer, request type and params, or only the type on
 * failure.
 */
package cn.soldedor.android.cet4.pro.request;

import java.io.ByteArrayOutputStream;

public interface SyncCallback {
    public abstract void onSuccess(final ByteArrayOutputStream output, final int requestType, final Object[] params);

    public abstract void onError(final int requestType);
}
