/*
 * Reuses the card form from CardInfoActivity with its own title and sends the form as a new card.
 * submit overrides the parent's hook and runs SubmitCardTask with the typed card number; the task
 * posts the family id, selected card type, number and hospital to the add endpoint. On success it
 * broadcasts the add action that CardActivity listens for, so that list reloads, and then closes.
 * A server failure shows a dialog, and a null result shows a generic toast.
 */
package com.dallavan.hospital.jinshan.activity.my.card;

import android.content.Intent;
import android.os.AsyncTask;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.util.DialogUtil;

/**
 * 卡新增
 */

public class CardAddActivity extends CardInfoActivity
{
	@Override
	protected void findView()
	{
		super.findView();
		titleBar.setTitle("新增卡");
	}

	@Override
	protected void setClick()
	{
		super.setClick();
	}

	/**
	 * 提交新增卡信息
	 */
	@Override
	protected void submit()
	{
		submitCardTask = new SubmitCardTask();
		// The number text is read on the main thread and passed as params[0].
		submitCardTask.execute(cardNumEdit.getText().toString());
	}

	/////////////////////////////新增卡信息开始/////////////////////////////////////////////////
	private class SubmitCardTask extends AsyncTask<String, Object, ResultModel<NullModel>>
	{
		@Override
		protected ResultModel<NullModel> doInBackground(String... params)
		{
			// cardType, hospital and family are inherited form state read on the background
			// thread. cardType and hospital are dereferenced here, while a null family becomes an
			// empty fid.
			return ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/card/add",
					new BsoftNameValuePair("fid", family == null ? "" : family.id),
					new BsoftNameValuePair("cardtype", "" + cardType.iid),
					new BsoftNameValuePair("cardnum", params[0]),
					new BsoftNameValuePair("belong", "" + hospital.id),
					new BsoftNameValuePair("belongname", hospital.title));
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProcessDialog();
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				if (result.statue == Statue.SUCCESS)
				{
					result.showToast(mApplication);
					// Broadcast before finishing, so CardActivity's receiver clears and reloads
					// its list.
					Intent intent = new Intent("com.dallavan.hospital.pub.my.card.add");
					sendBroadcast(intent);
					hideSoftInput();
					CardAddActivity.this.finish();
				} else
				{
					// A server rejection shows result.message in a dialog and leaves the form open
					// for correction.
					DialogUtil.showMessageDialog(mBaseContext, result.message);
				}
			} else
			{
				showShortToast(getResources().getString(R.string.result_error));
			}
			// Reached after every branch, including after finish on success.
			dismissProcessDialog();
		}
	}

	private SubmitCardTask submitCardTask;
	/////////////////////////////新增卡信息结束/////////////////////////////////////////////////
}
