// Stand-in for the chat SDK's message.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT, FILE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String to;
	String from;

	private EMMessage(Type type) {
		this.type = type;
	}

	/**
	 * Unlike the SDK, which stamps a sender, an id and a time here, from stays null until this
	 * package sets it.
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public void setChatType(ChatType t) {
		chatType = t;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}
}
