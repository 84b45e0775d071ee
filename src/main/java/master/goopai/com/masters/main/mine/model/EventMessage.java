/*
 * Serializable value object that carries any mix of an index, a text tag and a boolean flag;
 * ImageAdapter, for one, posts it with a position and "delete_img". Each constructor sets only its
 * own arguments and leaves the rest at Java defaults: message null, isFlag false, position 0.
 */
package master.goopai.com.masters.main.mine.model;

import java.io.Serializable;

public class EventMessage implements Serializable {
    private String message;
    private boolean isFlag;
    private int position;

    public EventMessage(boolean isFlag) {
        this.isFlag = isFlag;
    }

    public EventMessage(String msg) {
        this.message = msg;
    }

    public EventMessage(int position) {
        this.position = position;
    }

    public EventMessage(String msg,boolean isFlag) {
        this.message = msg;
        this.isFlag = isFlag;
    }

    public EventMessage(int position,boolean isFlag) {
        this.position = position;
        this.isFlag = isFlag;
    }

    /**
     * This is the form the image delete event uses, where message names the action and position is
     * the item index.
     */
    public EventMessage(int position,String message) {
        this.position = position;
        this.message = message;
    }


    public EventMessage(int position,String message,boolean isFlag) {
        this.position = position;
        this.message = message;
        this.isFlag = isFlag;
    }

    public String getMessage() {
        return message;
    }


    public int getPosition() {
        return position;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Prints all three fields, including the defaults left by constructors that skipped them.
     */
    @Override
    public String toString() {
        return "EventMessage{" +
                "position=" + position +
                ", message='" + message + '\'' +
                ", isFlag=" + isFlag +
                '}';
    }
}
