// Stand-in for the chat SDK's paged result.
package com.easemob.chat;

import java.util.List;

public class EMCursorResult<T> {
	private final List<T> data;

	EMCursorResult(List<T> data) {
		this.data = data;
	}

	public List<T> getData() {
		return data;
	}
}
