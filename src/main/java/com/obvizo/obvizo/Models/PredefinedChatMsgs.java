/*
 * Pairs a message id with its message text, both strings with plain getters and setters and null
 * until set.
 */
package com.obvizo.obvizo.Models;

public class PredefinedChatMsgs {

    public String getMESSAGE() {
        return MESSAGE;
    }

    public String getMESSAGE_ID() {
        return MESSAGE_ID;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public void setMESSAGE_ID(String MESSAGE_ID) {
        this.MESSAGE_ID = MESSAGE_ID;
    }

    private String MESSAGE_ID ;

    private String MESSAGE;

}
