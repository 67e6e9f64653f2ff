// Stand-in for the community SDK's entry interface.
package com.umeng.comm.core;

import android.content.Context;

public interface CommunitySDK {
	void openCommunity(Context context);
}
