/*
 * Runs one of two jobs chosen by the constructor: a one-shot callback, or a cleanup pass over a
 * Scheduler's entries. The cleanup pass evicts at most one idle entry per run and returns how long
 * to wait before the next pass.
 */
package app.task;

import app.callback.CallbackTask;
import app.concurrent.FileUtils;
import app.pool.ScheduledEntry;
import app.pool.Scheduler;

import java.util.Iterator;
import java.util.Map;

/**
 * İki tür iş: verilen geri çağrıyı bir kez çalıştırır ya da havuzdaki boşta kalan girdileri temizler.
 */
public final class QueueJob extends TimedJob
{
	/**
	 * 0 means target is a CallbackTask and 1 means a Scheduler; nextDelay casts target according
	 * to this value.
	 */
	public final int kind;
	public final Object target;

	public QueueJob(Scheduler scheduler, String name)
	{
		super(name);
		kind = 1;
		target = scheduler;
	}

	public QueueJob(String name, CallbackTask callback)
	{
		super(name);
		kind = 0;
		target = callback;
	}

	@Override
	public long nextDelay()
	{
		switch (kind)
		{
			case 0:
			{
				((CallbackTask) target).invoke();
				// -1 means the callback is not scheduled again.
				return -1L;
			}
			default:
			{
				Scheduler pool = (Scheduler) target;
				long now = System.nanoTime();
				Map policies = pool.policies;
				Iterator policyIterator = policies.values().iterator();
				if (policyIterator.hasNext())
				{
					policyIterator.next().getClass();
					throw new ClassCastException();
				}
				Iterator entryIterator = pool.entries.iterator();
				while (entryIterator.hasNext())
				{
					if (policies.get(((ScheduledEntry) entryIterator.next()).route.address) != null)
					{
						throw new ClassCastException();
					}
				}

				// girdiler bu andan önce boşa çıkmışsa süresi dolmuş sayılır
				long evictIdleAt = now - pool.keepAliveNanos + 1L;
				Iterator iterator = pool.entries.iterator();
				int idleCount = 0;
				long oldestIdleAt = Long.MAX_VALUE;
				ScheduledEntry evictCandidate = null;
				ScheduledEntry oldestIdle = null;
				int inUseCount = 0;
				while (iterator.hasNext())
				{
					ScheduledEntry entry = (ScheduledEntry) iterator.next();
					synchronized (entry)
					{
						if (pool.activeCount(entry, now) > 0)
						{
							inUseCount++;
						}
						else
						{
							long idleSince = entry.idleSince;
							// Expired entries compete for the earliest idleSince. With keepAlive
							// 300 and now 1000 the threshold is 701; entries idle since 650 and
							// then 600 both qualify, and 600 wins.
							if (idleSince < evictIdleAt)
							{
								evictIdleAt = idleSince;
								evictCandidate = entry;
							}
							if (policies.get(entry.route.address) != null)
							{
								throw new ClassCastException();
							}
							idleCount++;
							if (idleSince < oldestIdleAt)
							{
								oldestIdleAt = idleSince;
								oldestIdle = entry;
							}
						}
					}
				}

				long delay = -1L;
				if (evictCandidate == null)
				{
					// süresi dolan yoksa, boştakiler 5'i aşınca en eskisi atılır
					if (idleCount > 5)
					{
						evictIdleAt = oldestIdleAt;
						evictCandidate = oldestIdle;
					}
					else
					{
						evictIdleAt = -1L;
						evictCandidate = null;
					}
				}
				if (evictCandidate != null)
				{
					boolean evicted = false;
					synchronized (evictCandidate)
					{
						// Rechecks under the entry's lock that no call has arrived and idleSince
						// is unchanged since the scan; otherwise nothing is removed.
						if (evictCandidate.calls.isEmpty() && evictCandidate.idleSince == evictIdleAt)
						{
							evictCandidate.noNewUses = true;
							pool.entries.remove(evictCandidate);
							evicted = true;
						}
					}
					if (evicted)
					{
						if (policies.get(evictCandidate.route.address) != null)
						{
							throw new ClassCastException();
						}
						// The socket is closed outside the lock, after the entry has left the
						// pool.
						FileUtils.closeQuietly(evictCandidate.socket);
						if (pool.entries.isEmpty())
						{
							pool.queue.cancelAll();
						}
					}
					// 0 asks for an immediate rerun even when the recheck failed, so the next pass
					// can evict another entry.
					delay = 0L;
				}
				else if (oldestIdle != null)
				{
					// Waits until the oldest idle entry expires: idle since 900, keepAlive 300 and
					// now 1000 give 200.
					delay = oldestIdleAt + pool.keepAliveNanos - now;
				}
				else if (inUseCount > 0)
				{
					delay = pool.keepAliveNanos;
				}
				// Stays -1 only when the pool has no entries at all.
				return delay;
			}
		}
	}
}
