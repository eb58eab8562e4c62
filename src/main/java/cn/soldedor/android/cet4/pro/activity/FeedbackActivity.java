/*
 * Collects a feedback message and optional contact text, sends them as one request, and shows a
 * wait dialog until the reply arrives. A submit click checks the message, cancels any earlier
 * request, builds the URL through URLFactory and starts a SyncTask with id 1, which then reports
 * back through onSuccess or onError. Both callbacks and onDestroy clear submitTask and dismiss
 * loadingDialog, so these two fields describe the request in flight. A reply whose status field
 * reads OK closes the screen; anything else leaves the typed text in place for another try.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.parser.ResponseFieldParser;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.URLFactory;

import java.io.ByteArrayOutputStream;

/**
 * @Description: 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener, SyncCallback {

    /**
     * Message and contact inputs; both are bound in onCreate and read only when submit is clicked.
     */
    EditText feedbackText, contactText;
    Button submitButton, cancelButton;
    ImageView backButton;
    private Dialog loadingDialog;
    /**
     * Task for the request in flight, or null; each callback nulls it, so a later click finds no
     * running task to cancel.
     */
    private SyncTask submitTask = null;

    /**
     * Dismisses the wait dialog if one is showing and drops the reference, so calling it twice, or
     * with no dialog, does nothing.
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Only id 1, the id given to the submit task, leads to the failure toast; the screen stays
     * open so the message can be sent again.
     */
    @Override
    public final void onError(int id){
        submitTask = null;
        this.dismissDialog();
        if (id == 1) {
            DialogManager
                    .showToastById(this, R.string.send_feedback_fail,
                            Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reads the whole response body as text and compares its trimmed status field to OK ignoring
     * case, so "ok" or " OK " both count; success shows a toast and finishes the screen, any other
     * status shows the failure toast.
     */
    @Override
    public final void onSuccess(ByteArrayOutputStream buff, int id, Object[] extras){
        submitTask = null;
        this.dismissDialog();
        if (id == 1) {
            String content = buff.toString();
            if ("OK".equalsIgnoreCase(
                    ResponseFieldParser.getValue(content, "status").trim())) {
                DialogManager.showToastById(this,
                        R.string.send_feedback_success, Toast.LENGTH_SHORT);
                this.finish();
            } else {
                DialogManager
                        .showToastById(this, R.string.send_feedback_fail,
                                Toast.LENGTH_SHORT);
            }
            return;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            this.finish();
            break;
        case R.id.feedback_cancel:
            this.finish();
            break;
        case R.id.feedback_submit:
            // Editable text never yields null here; only an empty message is refused, so a message
            // of spaces alone still goes through.
            String feedbackContent = feedbackText.getText().toString();
            if (feedbackContent == null
                    || "".equalsIgnoreCase(feedbackContent)) {
                DialogManager
                        .showToastById(this, R.string.feedback_content_isnull,
                                1000);
                break;
            }
            String contactInfo = contactText.getText().toString();
            // Cancelling the earlier task before starting a new one leaves only the newest task
            // reporting to this screen when submit is tapped twice.
            if (submitTask != null) {
                submitTask.cancelTask();
                submitTask = null;
            }
            // The dialog is dismissed and cleared by both callbacks and at destroy, so
            // loadingDialog is non-null only while a request is in flight.
            this.loadingDialog = new Dialog(this, R.style.MyDialog);
            View loadingView = View.inflate(this, R.layout.requestwait_update,
                    null);
            View requstingWaitView = loadingView.findViewById(R.id.requstingWaitView);
            TextView requstingWaitTips = (TextView) requstingWaitView.findViewById(R.id.requstingWaitTips);
            // The inflated wait view may be laid out invisible; it is made visible before the tip
            // text is set.
            if(requstingWaitView.getVisibility() == View.INVISIBLE){
                requstingWaitView.setVisibility(View.VISIBLE);
            }
            requstingWaitTips.setText(R.string.send_feedback_ing);
            this.loadingDialog.show();
            this.loadingDialog.setContentView(loadingView);
            
            // Message and contact text both travel inside this URL; execute is given nothing else.
            String submitUrl = URLFactory.getFeedbackUrl(feedbackContent,
                    contactInfo);
            submitTask = new SyncTask(this, 1);

            submitTask.execute(submitUrl);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because every findViewById below depends on it.
        this.setContentView(R.layout.feedback_layout);
        View bgView = this.findViewById(R.id.scrollview);
        // The background bitmap is tiled in both directions so it repeats to fill the scroll view
        // whatever its size.
        Bitmap imgBitmap = BitmapFactory.decodeResource(
                getResources(), R.drawable.other_bg);
        BitmapDrawable repeatBitmap = new BitmapDrawable(imgBitmap);
        repeatBitmap.setTileModeXY(Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        repeatBitmap.setDither(true);
        bgView.setBackgroundDrawable(repeatBitmap);

        backButton = (ImageView) this.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        feedbackText = (EditText) this.findViewById(R.id.feedbackET);
        contactText = (EditText) this.findViewById(R.id.contactET);
        submitButton = (Button) this.findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(this);
        cancelButton = (Button) this.findViewById(R.id.feedback_cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // A request still in flight is still sent, but no longer calls back into this screen.
        if (submitTask != null) {
            submitTask.cancelTask();
            submitTask = null;
        }
        this.dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it comes to the
        // front.
        DictApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
