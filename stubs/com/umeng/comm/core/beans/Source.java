// Stand-in for the community SDK's account source.
package com.umeng.comm.core.beans;

public enum Source {
	SELF_ACCOUNT
}
