// Stand-in for Bukkit's org.bukkit.event.Cancellable, as a base class of the events that can be cancelled.
package org.bukkit.event;

public abstract class Cancellable extends Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
