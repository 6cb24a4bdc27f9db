/*
 * Keeps one process-wide map from message type to listeners and hands each message synchronously,
 * in subscription order, to the listeners of its type; a type with no subscribers is dropped.
 */
package es.pelvefen.ei.sing.datatypes.messaging;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MessageQueue {
	private static HashMap<String, List<MessageQueueListener>> listeners = new HashMap<String, List<MessageQueueListener>>();
	
	public static void sendMessage(Object sender, String type, Object payload) {
		sendMessage(sender, type, "", payload);
	}
	
	public static void sendMessage(Object sender, String type, String description, Object payload) {
		if (listeners.containsKey(type)) {
			for (MessageQueueListener listener : listeners.get(type)) {
				listener.messageArrived(sender, type, description, payload);
			}
		}
	}
	
	/**
	 * Subscribing the same listener twice makes it receive each message twice.
	 */
	public static void subscribeMeTo(String type, MessageQueueListener listener) {
		List<MessageQueueListener> listenersOfType = listeners.get(type);
		if (listenersOfType == null) {
			listenersOfType = new LinkedList<MessageQueueListener>();
			listeners.put(type, listenersOfType);
		}
		listenersOfType.add(listener);
	}
}
