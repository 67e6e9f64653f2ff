// Stand-in for the community SDK's push interface.
package com.umeng.comm.core.push;

public interface Pushable {
	void disable();
}
