package mitavel.scholz.marine.core.utils;

/**
 * This TimeUtils classes deliver a lot of usefull methoids for handling with
 * times and time values given in milliseconds.
 * 
 */
public class TimeUtil {
	
	/** Values are durations in milliseconds. */
	private static int MILLIS_PER_SECOND = 1000;
	private static int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
	private static int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
	private static int HOURS_PER_DAY = 24;
	private static int MINUTES_PER_HOUR = 60;
	private static int SECONDS_PER_MINUTE = 60;
	
	/**
	 * @param time Time to get milliseconds from
	 * @return Milliseconds of the time
	 */
	public static int getMilliseconds(long time)
	{
		// Negative times give negative parts, because Java's % keeps the sign of the dividend.
		return (int) (time % MILLIS_PER_SECOND);
	}
	
	/**
	 * @param time Time to get seconds from
	 * @return Seconds of the time
	 */
	public static int getSeconds(long time)
	{
		return (int) (time / MILLIS_PER_SECOND) % SECONDS_PER_MINUTE;
	}
	
	/**
	 * @param time Time to get minutes from
	 * @return Minutes of the time
	 */
	public static int getMinutes(long time)
	{
		return (int) (time / MILLIS_PER_SECOND / SECONDS_PER_MINUTE) % MINUTES_PER_HOUR;
	}
	
	/**
	 * @param time Time to get hours from
	 * @return Hours of the time
	 */
	public static int getHours(long time)
	{
		// Hours wrap at 24, so 25 hours gives 1 and any days are dropped.
		return (int) (time / MILLIS_PER_SECOND / SECONDS_PER_MINUTE / MINUTES_PER_HOUR
				% HOURS_PER_DAY);
	}
	
	/**
	 * @param time Time the set milliseconds in
	 * @param milliseconds Milliseconds that would be set
	 * @return Time with changed milliseconds (input)
	 * @throws IllegalArgumentException if milliseconds are out of range[0 .. 999]
	 */
	public static long setMilliseconds(long time, long milliseconds)
	{
		if (milliseconds > 999 || milliseconds < 0) {
			throw new IllegalArgumentException(
					"Milliseconds must be between 0 and 999.");
		}
		
		// Truncates to whole seconds and adds the new milliseconds, e.g. 12345 with 7 gives 12007.
		return time / MILLIS_PER_SECOND * MILLIS_PER_SECOND + milliseconds;
	}
	
	/**
	 * @param time Time the set seconds in
	 * @param seconds Seconds that would be set
	 * @return Time with changed seconds (input)
	 * @throws IllegalArgumentException if seconds are out of range[0 .. 59]
	 */
	public static long setSeconds(long time, long seconds)
	{
		if (seconds > 59 || seconds < 0) {
			throw new IllegalArgumentException(
					"Seconds must be between 0 and 59.");
		}
		
		// Replaces only the seconds part, keeping milliseconds and higher units, e.g. 61500 with
		// 10 gives 70500.
		return time - (getSeconds(time) * MILLIS_PER_SECOND)
				+ (seconds * MILLIS_PER_SECOND);
	}
	
	/**
	 * @param time Time the set minutes in
	 * @param minutes Minutes that would be set
	 * @return Time with changed minutes (input)
	 * @throws IllegalArgumentException if minutes are out of range[0 .. 59]
	 */
	public static long setMinutes(long time, long minutes)
	{
		if (minutes > 59 || minutes < 0) {
			throw new IllegalArgumentException(
					"Minutes must be between 0 and 59.");
		}
		
		return time - (getMinutes(time) * MILLIS_PER_MINUTE)
				+ (minutes * MILLIS_PER_MINUTE);
	}
	
	/**
	 * @param time Time the set hours in
	 * @param hours Hours that would be set
	 * @return Time with changed hours (input)
	 * @throws IllegalArgumentException if hours are out of range[0 ..23]
	 */
	public static long setHours(long time, long hours)
	{
		if (hours < 0 || hours > 23) {
			throw new IllegalArgumentException(
					"Hours must be an integer between 0 and 23.");
		}
		
		// Only the hour within the day is replaced; whole days above 24 hours are kept.
		return time - (getHours(time) * MILLIS_PER_HOUR)
				+ (hours * MILLIS_PER_HOUR);
	}
	
	/**
	 * Builds a time value in milliseconds from its components.
	 * 
	 * @param hours
	 * @param minutes
	 * @param seconds
	 * @param milliseconds
	 * @return
	 */
	public static long getTime(int hours, int minutes, int seconds, int milliseconds)
	{
		// Arithmetic is in int, so roughly 596 hours or more overflow before widening to long;
		// components are not range checked.
		return hours * MILLIS_PER_HOUR + minutes * MILLIS_PER_MINUTE + seconds * MILLIS_PER_SECOND + milliseconds;
	}

	/**
	 * Returns the time in a specific time string representation.
	 * @param duration
	 * @return
	 */
	public static String getFormattedTime(long duration)
	{
		String format = "%02d";
		
		// Days are dropped, so 25 hours formats as "01:00:00" and milliseconds are not shown.
		return String.format(format, TimeUtil.getHours(duration)) + ":" + 
				String.format(format, TimeUtil.getMinutes(duration)) + ":" +
				String.format(format, TimeUtil.getSeconds(duration));
	}
}
