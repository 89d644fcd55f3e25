/*
 * Static helpers for the DMX test element. One turns a 0..1 intensity into a whole DMX value
 * scaled to 0..255 through Performance.map. The other parses a text list of channels and inclusive
 * ranges into a list of channel numbers.
 */
package mitavel.scholz.marine.agent.dmxtest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import mitavel.scholz.marine.core.performance.Performance;

public class DMXUtil {
    
    public static int parseValue(float floatValue) {
        return Math.round(Performance.map(floatValue, 0, 1.0f, 0, 255));
    }
    
    public static List<Integer> parseChannels(String channelsList, String itemSeparator, String intervalSeparator) {
        /*
         * channelsList can be a list of channels separated by itemSeparator (commas) and/or
         * ranges written with intervalSeparator (hyphens)
         * Ex: channelsList = "1-3, 5, 6, 8-10" (space before and after separators
         * are ignored)
         */
        List<Integer> result = new ArrayList<Integer>();
        if (channelsList != null) {
            // Only spaces are removed, so "1 - 3, 5" is read as "1-3,5"; a tab or newline stays in
            // the text and makes that item fail to parse.
            channelsList = channelsList.replaceAll(" ", "");
            if (channelsList.length() > 0) {
                System.out.println("Parsing channels list: " + channelsList);
                // The separator is quoted, so regex characters such as "." or "|" split literally;
                // String.split drops trailing empty items.
                String intervals[] = channelsList.split(Pattern.quote(itemSeparator));                
                if (intervals != null) {
                    for (String interval : intervals) {
                        if (interval != null) {
                            try {
                                // Parse examples: "-3" splits into "" and "3" and fails, and "5-"
                                // leaves only one member and fails on the index.
                                if (interval.contains(intervalSeparator)) {
                                    String intervalMember[] = interval.split(Pattern.quote(intervalSeparator));
                                    int start = Integer.parseInt(intervalMember[0]);
                                    int end = Integer.parseInt(intervalMember[1]);
                                    // Ranges are inclusive: "8-10" adds 8, 9 and 10, a reversed
                                    // "10-8" adds nothing, and "1-2-3" uses only its first two
                                    // parts.
                                    for (int i=start; i<=end; i++) {
                                        result.add(i);
                                    }
                                } else {
                                    int channel = Integer.parseInt(interval);
                                    result.add(channel);                                        
                                }
                            } catch (Exception e) {
                                // A bad item, such as "a" or the empty item in "1,,2", is logged
                                // and skipped, while items already added stay in the result.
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
        // Never null: null or blank input gives an empty list, and order and duplicates are kept
        // as written.
        return result;
    }
}
