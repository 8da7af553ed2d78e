package com.nornelio.client.mobile.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-thread Handler that holds back its messages while its screen is paused and delivers them
 * on resume, so no fragment transaction runs after the state has been saved.
 */
public abstract class AbstractPauseHandler extends Handler {

	/** Messages kept while paused, in arrival order. */
	private final List<Message> messageQueue = new ArrayList<Message>();

	private boolean paused;

	public AbstractPauseHandler() {
		super(Looper.getMainLooper());
	}

	/**
	 * Delivers the messages held while paused, in the order they came.
	 */
	public final void resume() {
		paused = false;
		while (!messageQueue.isEmpty() && !paused) {
			Message msg = messageQueue.remove(0);
			sendMessage(msg);
		}
	}

	public final void pause() {
		paused = true;
	}

	/**
	 * Asked for each message that arrives while paused: true keeps it for resume, false drops it.
	 */
	protected abstract boolean storeMessage(Message message);

	/**
	 * Handles a message while the screen is active.
	 */
	protected abstract void processMessage(Message message);

	@Override
	public final void handleMessage(Message msg) {
		if (paused) {
			if (storeMessage(msg)) {
				// The looper recycles msg after this call, so a copy is kept.
				messageQueue.add(Message.obtain(msg));
			}
		} else {
			processMessage(msg);
		}
	}
}
