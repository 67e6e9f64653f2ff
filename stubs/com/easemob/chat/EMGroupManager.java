// Stand-in for the chat SDK's group manager: groups live in memory for the process.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final List<EMGroup> groups = new ArrayList<EMGroup>();
	private List<EMGroup> local = new ArrayList<EMGroup>();
	private int nextId;

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * This stub makes the group only in this process's memory and ignores desc and
	 * needApprovalRequired, unlike the SDK, which creates the group on its server with them.
	 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired) throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (groupName == null || groupName.length() == 0)
			throw new EaseMobException("empty group name");
		synchronized (this) {
			EMGroup g = new EMGroup("group-" + (++nextId), groupName);
			g.members.add(user);
			if (members != null)
				Collections.addAll(g.members, members);
			groups.add(g);
			local.add(g);
			return g;
		}
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null)
			throw new EaseMobException("not logged in");
		synchronized (this) {
			local = new ArrayList<EMGroup>();
			for (EMGroup g : groups)
				if (g.members.contains(user))
					local.add(g);
			return new ArrayList<EMGroup>(local);
		}
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(local);
	}

	public EMCursorResult<EMGroupInfo> getPublicGroupsFromServer(int pageSize, String cursor) throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		int skip = cursor == null ? 0 : Integer.parseInt(cursor);
		List<EMGroupInfo> page = new ArrayList<EMGroupInfo>();
		synchronized (this) {
			for (EMGroup g : groups) {
				if (page.size() >= pageSize)
					break;
				if (!g.members.contains(user) && skip-- <= 0)
					page.add(new EMGroupInfo(g.getGroupId(), g.getGroupName()));
			}
		}
		return new EMCursorResult<EMGroupInfo>(page);
	}

	synchronized boolean isGroup(String id) {
		for (EMGroup g : groups)
			if (g.getGroupId().equals(id))
				return true;
		return false;
	}
}
