// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler: sync tasks run by server ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		Runnable runnable;
		long next;
		long period;
	}

	private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
	private long tick;
	private int lastId;
	private int running = -1;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
		return scheduleSyncRepeatingTask(plugin, runnable, delay, -1);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.runnable = runnable;
		task.next = tick + Math.max(1, delay);
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	/** True while the task is scheduled: waiting for its first run, between runs or running. */
	public boolean isQueued(int id) {
		return tasks.containsKey(id) || running == id;
	}

	/** One server tick: every task due now runs, in the order it was scheduled. */
	public void tick() {
		tick++;
		for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
			Task task = tasks.get(id);
			if (task == null || task.next != tick) {
				continue;
			}
			if (task.period > 0) {
				task.next = tick + task.period;
			} else {
				tasks.remove(id);
			}
			running = id;
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				System.out.println("[WARNING] Task #" + id + " generated an exception");
				e.printStackTrace(System.out);
			} finally {
				running = -1;
			}
		}
	}
}
