/*
 * Lets the user change the account password. Each of the three password inputs has a clear button
 * that is visible only while that field has text, and the submit button checks the inputs in order
 * before starting ChangePwdTask. The task encrypts both passwords with AesUtil off the main thread
 * and posts them to the modify-password endpoint. Back on the main thread it closes the screen on
 * success, or shows the server's message or a generic error toast. onCreate must inflate the
 * layout before findView binds the views, setClick relies on those bound fields, and onDestroy
 * hands any running task to AsyncTaskUtil.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.util.AesUtil;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 密码设置
 */
public class SettingPwdActivity extends BaseActivity
{
	/**
	 * 视图根控件
	 */
	private View rootView;

	/**
	 * 标题控件
	 */
	private TitleActionBar titleBar;
	/**
	 * 原密码输入
	 */
	private NoMenuEditText oldPwdEdit;
	/**
	 * Clear button for the old-password field; the watcher in setClick shows it only while that
	 * field is non-empty.
	 */
	private ImageView clearOldPwdButton;
	/**
	 * 新密码输入
	 */
	private NoMenuEditText newPwdEdit;
	/**
	 * Follows the same visibility rule as the old-password clear button, for the new-password
	 * field.
	 */
	private ImageView clearNewPwdButton;
	/**
	 * 新密码确认
	 */
	private NoMenuEditText confirmPwdEdit;
	/**
	 * Follows the same visibility rule, for the confirmation field.
	 */
	private ImageView clearConfirmPwdButton;
	/**
	 * 确定按钮
	 */
	private TextView submitButton;

	@Override
	protected void findView()
	{
		// A touch on this root view hides the soft keyboard (see setClick).
		rootView = (View)findViewById(R.id.root_view);

		titleBar = (TitleActionBar)findViewById(R.id.actionbar);

		oldPwdEdit = (NoMenuEditText)findViewById(R.id.edit_activity_setting_pwd_oldpwd);
		clearOldPwdButton = (ImageView)findViewById(R.id.button_activity_setting_pwd_clear_oldpwd);

		newPwdEdit = (NoMenuEditText)findViewById(R.id.edit_activity_setting_pwd_newpwd);
		clearNewPwdButton = (ImageView)findViewById(R.id.button_activity_setting_pwd_clear_newpwd);

		confirmPwdEdit = (NoMenuEditText)findViewById(R.id.edit_activity_setting_pwd_confirmpwd);
		clearConfirmPwdButton = (ImageView)findViewById(R.id.button_activity_setting_pwd_clear_confirmpwd);

		submitButton = (TextView)findViewById(R.id.button_activity_setting_pwd_submit);

		titleBar.setTitle("密码设置");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be inflated before findView, because findViewById finds nothing before
		// it and setClick would then fail on the first listener.
		setContentView(R.layout.activity_setting_pwd);
		findView();
		setClick();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The field stays null until the first valid submit, so there may be no task to cancel.
		AsyncTaskUtil.cancelTask(changePwdTask);
	}

	@Override
	protected void setClick()
	{
		titleBar.setBackAction(v -> back());

		oldPwdEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Reads the field rather than s; both hold the same text. INVISIBLE keeps the
				// button's space, so the row does not shift as text appears or disappears.
				if (oldPwdEdit.getText().toString().length() == 0)
				{
					clearOldPwdButton.setVisibility(View.INVISIBLE);
				} else
				{
					clearOldPwdButton.setVisibility(View.VISIBLE);
				}
			}
		});
		// Setting empty text fires the watcher above, which hides this button again.
		clearOldPwdButton.setOnClickListener(v -> oldPwdEdit.setText(""));

		newPwdEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (newPwdEdit.getText().toString().length() == 0)
				{
					clearNewPwdButton.setVisibility(View.INVISIBLE);
				} else
				{
					clearNewPwdButton.setVisibility(View.VISIBLE);
				}
			}
		});
		clearNewPwdButton.setOnClickListener(v -> newPwdEdit.setText(""));

		confirmPwdEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (confirmPwdEdit.getText().toString().length() == 0)
				{
					clearConfirmPwdButton.setVisibility(View.INVISIBLE);
				} else
				{
					clearConfirmPwdButton.setVisibility(View.VISIBLE);
				}
			}
		});
		clearConfirmPwdButton.setOnClickListener(v -> confirmPwdEdit.setText(""));

		submitButton.setOnClickListener(v ->
		{
			// The checks run in a fixed order and stop at the first failure, focusing that field
			// and showing one toast; for example, an empty old password is reported before a
			// too-short new one.
			if (StringUtil.isEmpty(oldPwdEdit.getText().toString()))
			{
				oldPwdEdit.requestFocus();
				showShortToast("原密码为空，请输入");
				return;
			}
			if (StringUtil.isEmpty(newPwdEdit.getText().toString()))
			{
				newPwdEdit.requestFocus();
				showShortToast("新密码为空，请输入");
				return;
			}
			// Length is counted after trimming: "  abcd  " counts 4 and is rejected, and 6 to 20
			// characters inclusive pass. The other checks compare untrimmed text.
			if (newPwdEdit.getText().toString().trim().length()<6||newPwdEdit.getText().toString().trim().length()>20){
				newPwdEdit.requestFocus();
				showShortToast("新密码不符合规则，请重新输入");
				return;
			}
			// This is an exact comparison of untrimmed text, so "abc123" and "abc123 " count as
			// different.
			if (oldPwdEdit.getText().toString().equals(newPwdEdit.getText().toString())){
				oldPwdEdit.requestFocus();
				showShortToast("新密码不能与原密码相同，请重新输入");
				return;
			}
			if (!confirmPwdEdit.getText().toString().equals(newPwdEdit.getText().toString()))
			{
				confirmPwdEdit.requestFocus();
				showShortToast("确认密码和新密码不一致，请重新输入");
				return;
			}
			// A new task is built on each tap because an AsyncTask instance can execute only once.
			// params[0] is the old password and params[1] the new one.
			changePwdTask = new ChangePwdTask();
			changePwdTask.execute(oldPwdEdit.getText().toString(), newPwdEdit.getText().toString());
		});

		// Returning false leaves the touch unconsumed, so child views still receive it.
		rootView.setOnTouchListener((v, event) ->
		{
			hideSoftInput();
			return false;
		});
	}

	//////////////////////////////////////修改密码开始//////////////////////////////////////////////
	private class ChangePwdTask extends AsyncTask<String, Object, ResultModel<NullModel>>
	{
		@Override
		protected ResultModel<NullModel> doInBackground(String... params)
		{
			String oldpwd = "";
			String newpwd = "";
			try
			{
				// Both values are encrypted before sending. If encrypt throws, the stack trace is
				// printed and whatever was assigned so far, starting from the empty strings above,
				// is posted.
				oldpwd = AesUtil.encrypt(params[0]);
				newpwd = AesUtil.encrypt(params[1]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// This call runs on the background thread; the returned model goes to onPostExecute,
			// which also handles null.
			return ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/modifypassword",new BsoftNameValuePair("oldpwd", oldpwd),
					new BsoftNameValuePair("newpwd", newpwd));

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The keyboard is hidden and a progress dialog shown while the request runs;
			// onPostExecute dismisses the dialog before checking the result.
			hideSoftInput();
			showProcessDialog();
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result)
		{
			super.onPostExecute(result);
			dismissProcessDialog();
			if (result != null)
			{
				// Only SUCCESS closes the screen. Any other status shows the result model's own
				// toast, and a null result shows the generic error string.
				if (result.statue == Statue.SUCCESS)
				{
					showShortToast("修改成功");
					SettingPwdActivity.this.finish();
				} else
				{
					result.showToast(mApplication);
				}
			} else
			{
				showShortToast(getResources().getString(R.string.result_error));
			}
		}
	}

	/**
	 * Holds the most recently started task so that onDestroy can cancel it.
	 */
	private ChangePwdTask changePwdTask;
	//////////////////////////////////////修改密码结束//////////////////////////////////////////////
}
