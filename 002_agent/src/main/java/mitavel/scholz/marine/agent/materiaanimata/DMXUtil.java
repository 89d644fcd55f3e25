package mitavel.scholz.marine.agent.materiaanimata;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import mitavel.scholz.marine.core.performance.Performance;

public class DMXUtil {

	/**
	 * It takes a float ranged from 0 to 1 and convert to an int ranged from 0 to 255.
	 */
	public static int parseValue(float floatValue) {
		// Performance.map is assumed to scale linearly, so 0.5 maps to 127.5 and rounds to 128.
		// Inputs outside 0..1 are not clamped and give values outside 0..255.
		return Math.round(Performance.map(floatValue, 0f, 1f, 0f, 255f));
	}
	
	/**
	 * It parses a list of DMX channels or interval of channels.
	 * For example, "1,2,3-5,6-8,9" becomes a list of values ranging 1 to 9.
	 */
	public static List<Integer> parseChannels(String channelsList, String itemSeparator, String intervalSeparator) {
		List<Integer> result = new ArrayList<Integer>();
		if(channelsList != null) {
			channelsList = channelsList.replaceAll(" ", "");
			if(channelsList.length() > 0) {
				System.out.println("Parsing channels list: " + channelsList);
				String[] intervals = channelsList.split(Pattern.quote(itemSeparator));
				if(intervals != null) {
					for(String interval : intervals) {
						if(interval != null) {
							try {
								if(interval.contains(intervalSeparator)) {
									// "3-5" yields 3, 4 and 5. If start is greater than end,
									// nothing is added. A leading minus splits into an empty first
									// member, which fails to parse and is skipped.
									String[] intervalMember = interval.split(Pattern.quote(intervalSeparator));
									int start = Integer.parseInt(intervalMember[0]);
									int end = Integer.parseInt(intervalMember[1]);
									
									for(int i = start; i <= end; i++) {
										result.add(i);
									}
								} else {
									int channel = Integer.parseInt(interval);
									result.add(channel);
								}
							} catch(Exception e) {
								System.out.println("Could not parse interval (ignored): " + interval);
								e.printStackTrace();
							}
						}
					}
				} else {
					System.out.println("Invalid channels syntax: " + channelsList);
				}
			}
		}
		return result;
	}
	
}
