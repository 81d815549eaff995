/*
 * Edits or deletes an existing card, reusing the form, validation and hospital selection of
 * CardInfoActivity. findView fills the form from the card extra and builds a delete confirmation.
 * The title-bar save runs checkAndSave, which calls submit to start UpdateCardTask. Confirming the
 * dialog starts DeleteCardTask. Either task, on success, sends a broadcast naming the change and
 * finishes the activity, and onDestroy cancels whichever tasks were started.
 */
package com.dallavan.hospital.jinshan.activity.my.card;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.DictionaryVo;
import com.dallavan.hospital.jinshan.view.MessageDialog;

public class CardEditActivity extends CardInfoActivity {
    /**
     * Built once in findView; the delete button only swaps its message before each show.
     */
    private MessageDialog.MessageDialogBuilder deleteDialog;
    private UpdateCardTask updateTask;
    private DeleteCardTask deleteTask;

    @Override
    protected void findView() {
        super.findView();
        titleBar.setTitle("卡信息");
        // Presetting cardType from the card lets checkAndSave's type check pass without opening
        // the picker, and picking a type later replaces it. card.cardtype must be a decimal
        // integer string or Integer.parseInt throws.
        cardType = new DictionaryVo();
        cardType.iid = Integer.parseInt(card.cardtype);
        cardType.title = card.cardtypetitle;
        cardTypeView.setText(cardType.title);
        cardNumEdit.setText(card.cardnum);
        deleteButton.setVisibility(View.VISIBLE);
        deleteDialog = new MessageDialog.MessageDialogBuilder(mBaseContext);
        deleteDialog.setIcon(R.drawable.ic_workspace_delete);
        deleteDialog.setTitle("确定删除");
        deleteDialog.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        // Confirming sends the card id as a string, for example id 42 becomes "42", which
        // DeleteCardTask posts as cid.
        deleteDialog.setPositiveButton("删除", (dialog, which) -> {
            deleteTask = new DeleteCardTask();
            deleteTask.execute(card.id + "");
            dialog.dismiss();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both task fields stay null until their task is first started.
        AsyncTaskUtil.cancelTask(updateTask);
        AsyncTaskUtil.cancelTask(deleteTask);
    }

    @Override
    protected void setClick() {
        super.setClick();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is an owner or type line, then the number. With no belong value,
                // type T and number 123 give "T\nNO.123 ?". With belongname X they give "X\nNO.123
                // T ?".
                StringBuffer message = new StringBuffer();
                if (StringUtil.isEmpty(card.belong)) {
                    message.append(card.cardtypetitle);
                    message.append("\n");
                    message.append("NO.");
                    message.append(card.cardnum);
                    message.append(" ?");
                } else {
                    message.append(card.belongname);
                    message.append("\n");
                    message.append("NO.");
                    message.append(card.cardnum);
                    message.append(" ");
                    message.append(card.cardtypetitle);
                    message.append(" ?");
                }
                deleteDialog.setMessage(message.toString());
                deleteDialog.create().show();
            }
        });
    }

    @Override
    protected void submit() {
        // Called from checkAndSave after its checks pass, so cardType and hospital are non-null
        // and the number text is non-empty.
        updateTask = new UpdateCardTask();
        updateTask.execute(cardNumEdit.getText().toString());
    }

    private class DeleteCardTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // params[0] is the card id string passed in by the dialog's confirm button.
            BsoftNameValuePair cid = new BsoftNameValuePair("cid", params[0]);
            return ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/card/del", cid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // A null result gets a fixed failure toast, and a non-SUCCESS result shows its own
            // message through showToast.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {// success
                    // Announces the deletion with an action-only broadcast, then closes the
                    // screen.
                    Intent intent = new Intent("com.dallavan.hospital.pub.my.card.delete");
                    sendBroadcast(intent);
                    hideSoftInput();
                    finish();
                } else {
                    result.showToast(mApplication);
                }
            } else {// exception
                showShortToast("删除失败");
            }
            // Runs on every outcome, so the dialog opened in onPreExecute always closes.
            dismissProcessDialog();
        }
    }

    private class UpdateCardTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // The card keeps its id, and type, number and owning hospital are all sent again, with
            // the hospital id and title taken from the current selection.
            return ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/card/update",
                    new BsoftNameValuePair("cid", card.id + ""),
                    new BsoftNameValuePair("cardtype", cardType.iid + ""),
                    new BsoftNameValuePair("cardnum", params[0]),
                    new BsoftNameValuePair("belong", hospital.id + ""),
                    new BsoftNameValuePair("belongname", hospital.title));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {// success
                    // On success the result's message is toasted before the edit broadcast and
                    // finish.
                    result.showToast(mApplication);

                    Intent intent = new Intent("com.dallavan.hospital.pub.my.card.edit");
                    sendBroadcast(intent);
                    hideSoftInput();
                    finish();
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.exception_retry));
            }
            dismissProcessDialog();
        }
    }
}
