package app.task;

/** Zamanlanmış iş. */
public abstract class TimedJob
{
	/**
	 * Always true, because the only constructor sets it and it is final.
	 */
	public final boolean enabled;
	/**
	 * Holds -1 until a deadline is assigned.
	 */
	public long deadline = -1;
	public TaskInfo owner;
	public final String name;

	/**
	 * @param name insan-okur adı (toString)
	 */
	public TimedJob(String name)
	{
		this.name = name;
		this.enabled = true;
	}

	/**
	 * Sonraki çalıştırmaya dek beklenecek süre (nanosaniye), ya da -1.
	 */
	public abstract long nextDelay();

	@Override
	public final String toString()
	{
		return name;
	}
}
