/*
 * Callback that MessageQueue invokes for each message of a subscribed type.
 */
package es.pelvefen.ei.sing.datatypes.messaging;

public interface MessageQueueListener {
	public void messageArrived(Object sender, String type, String description, Object payload);
}
