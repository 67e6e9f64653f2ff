/*
 * Asks for a phone number and hands it to RegisterCodeActivity along with the
 * registration-or-reset mode it received. onCreate reads the "verifType" extra and picks the title
 * from it, and btnnextstep passes the trimmed number and the same mode name on as extras.
 */
package com.easemob.tianbaoiguoi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.tianbaoiguoi.R;

public class RegisterPhoneActivity extends BaseActivity{
	private EditText phoneText;
	private TextView titleText;
	private LoginActivity.VERIFY_TYPE verifType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		this.phoneText = (EditText)findViewById(R.id.phonetext);
		this.titleText = (TextView)findViewById(R.id.text_title);
		// valueOf fails if the extra is missing or not an exact constant name.
		this.verifType = LoginActivity.VERIFY_TYPE.valueOf(getIntent().getStringExtra("verifType"));
		switch (this.verifType)
		{
			case VerifTypeRegist:
				this.titleText.setText(getString(R.string.regist_title));
				break;
			case VerifTypePassword:
				this.titleText.setText(getString(R.string.findpwd_title));
				break;
			default:
				this.titleText.setText("");
				break;
		}
	}
	public void btnnextstep(View v)
	{
		String phoneNumber = this.phoneText.getText().toString().trim();
		// After trim, an input of only spaces counts as empty and gets the tip toast.
		if(phoneNumber != null && phoneNumber.length()>0)
		{
			Intent intent = new Intent(this, RegisterCodeActivity.class);
			intent.putExtra("phoneNumber", phoneNumber);
			// The mode goes on as its name so the next screen can rebuild it with valueOf.
			intent.putExtra("verifType", this.verifType.toString());
			startActivity(intent);
		}
		else
		{
			Toast.makeText(this, getString(R.string.findpwd_tip_phone), Toast.LENGTH_SHORT).show();
		}
	}
}
