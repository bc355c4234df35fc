package com.huawei.hisight.log;

import android.os.Message;

/**
 * A state of a StateMachine: processMessage returns false to pass a message to the parent state.
 */
public abstract class AbstractHandler {
    private final String name;

    protected AbstractHandler(String owner, String name) {
        this.name = name;
    }

    public void enter() {
    }

    public void exit() {
    }

    public abstract boolean processMessage(Message msg);

    public String getName() {
        return name;
    }
}
