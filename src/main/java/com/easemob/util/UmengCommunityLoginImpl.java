/*
 * Signs the Umeng community SDK in with the app's current user, not through a separate login. It
 * reads the id, name, sex and photo from UserHelper's user model and builds a CommUser marked as a
 * self account. It then reports that user with code 200.
 */
package com.easemob.util;

import android.content.Context;

import com.easemob.common.helper.UserHelper;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;

public class UmengCommunityLoginImpl extends AbsLoginImpl{

	@Override
	protected void onLogin(Context context, LoginListener listener) {
		
	
		int id = UserHelper.getInstance().getUserModel().getUserid();
		
		String name = UserHelper.getInstance().getUserModel().getUsername();
		
		String sex = UserHelper.getInstance().getUserModel().getBaseinfo().getSex();
		
		String iconurl = UserHelper.getInstance().getUserModel().getBaseinfo().getPhoto();
		
		// The numeric user id becomes the community user's string id, so 42 becomes "42".
		CommUser loginedUser = new CommUser(String.valueOf(id));
		loginedUser.name = name;
		
		// When there is no photo, iconUrl keeps its default.
		if(iconurl!=null){
			loginedUser.iconUrl = iconurl;
		}
		
		loginedUser.source = Source.SELF_ACCOUNT;
		
		// Gender is set only for exactly 男 or 女. A null or any other value leaves it unset.
		if(sex !=null){
			if(sex.equals("男")){
				loginedUser.gender = CommUser.Gender.MALE;
			}else if(sex.equals("女")){
				loginedUser.gender = CommUser.Gender.FEMALE;
			}
		}

		
		// Every path that reaches this line reports success.
		listener.onComplete(200,loginedUser);
		
	}

}
