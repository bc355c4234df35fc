package com.huawei.hisight.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A hierarchical state machine on a looper. Each message goes to the current state and, while it
 * returns false, to its ancestors. A transition exits the states up to the common ancestor and
 * enters those down to the target; deferred messages are queued again after the next transition.
 */
public class StateMachine {
    private final String name;
    private final Handler handler;
    private final HashMap<AbstractHandler, AbstractHandler> parents = new HashMap<>();
    private final List<Message> deferred = new ArrayList<>();
    private volatile AbstractHandler current;
    private AbstractHandler destination;

    protected StateMachine(Looper looper, String name) {
        this.name = name;
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    protected final void addState(AbstractHandler state) {
        addState(state, null);
    }

    protected final void addState(AbstractHandler state, AbstractHandler parent) {
        parents.put(state, parent);
    }

    /** Enters the state and its ancestors at once, on the calling thread. */
    protected final void setInitialState(AbstractHandler state) {
        destination = state;
        performTransition();
    }

    private List<AbstractHandler> pathOf(AbstractHandler state) {
        List<AbstractHandler> path = new ArrayList<>();
        for (AbstractHandler s = state; s != null; s = parents.get(s)) {
            path.add(0, s);
        }
        return path;
    }

    private void dispatch(Message msg) {
        AbstractHandler state = current;
        while (state != null && !state.processMessage(msg)) {
            state = parents.get(state);
        }
        performTransition();
    }

    private void performTransition() {
        while (destination != null) {
            AbstractHandler target = destination;
            destination = null;
            List<AbstractHandler> from = pathOf(current);
            List<AbstractHandler> to = pathOf(target);
            int common = 0;
            while (common < from.size() && common < to.size() && from.get(common) == to.get(common)) {
                common++;
            }
            if (current == target) {
                common = to.size() - 1;
                target.exit();
            }
            for (int i = from.size() - 1; i >= common && current != target; i--) {
                from.get(i).exit();
            }
            current = target;
            for (int i = common; i < to.size(); i++) {
                to.get(i).enter();
            }
            for (int i = deferred.size() - 1; i >= 0; i--) {
                handler.sendMessageAtFrontOfQueue(deferred.get(i));
            }
            deferred.clear();
        }
    }

    protected final void transitionTo(AbstractHandler state) {
        destination = state;
    }

    /** Keeps a copy of the message until the next state change. */
    protected final void deferMessage(Message msg) {
        Message copy = handler.obtainMessage();
        copy.copyFrom(msg);
        deferred.add(copy);
    }

    public String messageName(int what) {
        return String.valueOf(what);
    }

    public final AbstractHandler getCurrentState() {
        return current;
    }

    public final String getCurrentStateName() {
        return current == null ? name + ": none" : current.getName();
    }

    public final Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return handler.obtainMessage(what, arg1, arg2, obj);
    }

    public final void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public final void sendMessage(int what, int arg1) {
        handler.sendMessage(handler.obtainMessage(what, arg1, 0));
    }

    public final void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public final void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public final void sendMessageDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /** Stops the looper once the queued messages are handled. */
    public final void quit() {
        handler.getLooper().quitSafely();
    }
}
