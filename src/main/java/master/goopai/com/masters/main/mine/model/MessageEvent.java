/*
 * Serializable event payload with a numeric type, a position, a command and a message text. Unlike
 * EventMessage, command and message start as empty strings rather than null, so they stay non-null
 * even when a constructor skips them. The four constants are the defined messageType codes. A
 * constructor without a type leaves it at 0, which matches none of them.
 */
package master.goopai.com.masters.main.mine.model;

import java.io.Serializable;

public class MessageEvent implements Serializable{
	public static final int CHANGE_NICK = 1;
	public static final int REFRASH_CARLIST = 2;
	public static final int ADD_CAR = 3;
	public static final int EDIT_CAR = 4;
	/**
	 * Starts as "" so it can be compared or printed without a null check when no constructor or
	 * setter set it.
	 */
	private String command = "";
	private String message = "";
	/**
	 * Expected to hold one of the constants above, and is 0 when left unset.
	 */
	private int messageType;
	private int position;

	public MessageEvent() {
	}

	public MessageEvent(int messageType) {
		this.messageType = messageType;
	}

	public MessageEvent(int messageType, int position) {
		this.position = position;
		this.messageType = messageType;
	}

	public MessageEvent(int messageType, String content) {
		this.message = content;
		this.messageType = messageType;
	}

	public MessageEvent(int messageType, String content,int position) {
		this.messageType = messageType;
		this.message = content;
		this.position = position;
	}


	public MessageEvent(int messageType, String command,String content) {
		this.command = command;
		this.messageType = messageType;
		this.message = content;
	}

	/**
	 * Sets only the message, so the type is 0 and the command stays "".
	 */
	public MessageEvent(String content) {
		this.message = content;
	}

	public MessageEvent(String command, String content) {
		this.command = command;
		this.message = content;
	}

	public String getCommand() {
		return command;
	}


	public String getMessage() {
		return message;
	}

	public int getMessageType() {
		return messageType;
	}

	public int getPosition() {
		return position;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return "MessageEvent{" +
				"messageType=" + messageType +
				", message='" + message + '\'' +
				", position=" + position +
				'}';
	}
}
