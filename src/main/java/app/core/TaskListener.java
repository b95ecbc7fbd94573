/*
 * Contract for a task participant: it reports readiness, enablement and cancellation, exposes ids,
 * a count, a label and certificates, and accepts status text, events, connection data with an id
 * set, a registry, start and clear.
 */
package app.core;

import app.certificate.Certificate;
import app.connection.ConnectionInfo;
import app.event.TaskEvent;
import app.registry.ComponentRegistry;

import java.util.Set;

public interface TaskListener {
	boolean isReady();

	Set getIds();

	void setStatus(final String text);

	void onEvent(final TaskEvent event);

	int getCount();

	void apply(final ConnectionInfo info, final Set ids);

	boolean isEnabled();

	Certificate[] getItems();

	void clear();

	String getLabel();

	void start();

	boolean isCancelled();

	void bind(ComponentRegistry registry);
}
