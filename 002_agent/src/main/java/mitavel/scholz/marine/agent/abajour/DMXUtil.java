/*
 * Static helpers for DMX values. parseChannels turns a text list of single channels and inclusive
 * ranges into a flat list of channel numbers, skipping entries it cannot parse. parseValue scales
 * a 0..1 level to a 0..255 DMX value.
 */
package mitavel.scholz.marine.agent.abajour;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import mitavel.scholz.marine.core.performance.Performance;

/**
 * Classe utilitária para manipulação do DMX.
 * 
 */
public class DMXUtil
{

    /**
     * Parser dos canais configurados.
     * 
     */
    public static List<Integer> parseChannels(String channelsList, String itemSeparator,
                    String intervalSeparator)
    {
        // Returned list is never null; null, empty or all-space input yields an empty list.
        List<Integer> result = new ArrayList<Integer>();

        if (channelsList != null)
        {
            // removendo espaço em branco da lista de canais
            channelsList = channelsList.replaceAll(" ", "");
            if (channelsList.length() > 0)
            {
                // registrando aviso sobre análise da lista de canais sendo realizada
                System.out.println("Parsing channels list: " + channelsList);

                // quebrando lista
                String[] intervals = channelsList.split(Pattern.quote(itemSeparator));
                if (intervals != null)
                {
                    for (String interval : intervals)
                    {
                        if (interval != null)
                        {
                            try
                            {
                                // Entries containing the range separator are read as inclusive
                                // ranges: "3-5" adds 3, 4 and 5, "5-3" adds nothing, and "3-"
                                // fails on the missing end and is skipped.
                                if (interval.contains(intervalSeparator))
                                {
                                    // possivelmente é um intervalo
                                    String[] intervalMember = interval.split(Pattern.quote(intervalSeparator));
                                    int start = Integer.parseInt(intervalMember[0]);
                                    int end = Integer.parseInt(intervalMember[1]);

                                    // adicioando intervalo na lista
                                    for (int i = start; i <= end; i++)
                                    {
                                        // Duplicates are kept: "1-2,2" gives [1,2,2].
                                        result.add(i);
                                    }
                                }
                                else
                                {
                                    // possivelmente é um canal individual
                                    int channel = Integer.parseInt(interval);
                                    result.add(channel);
                                }
                            }
                            catch (Exception ex)
                            {
                                // One bad entry is logged and skipped without discarding the
                                // channels already parsed.
                                System.out.println("Could not parse interval (ignored): " + interval);
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                else
                {
                    System.out.println("Invalid channels syntax: " + channelsList);
                }
            }
        }

        return result;
    }

    /**
     * Utilitário de análise de valor.
     * 
     */
    public static int parseValue(float floatValue)
    {
        // Rounds the scaled value, so 0 gives 0 and 1 gives 255.
        return Math.round(Performance.map(floatValue, 0F, 1F, 0F, 255F));
    }
}
