/*
 * Launcher that builds a new performance holding a MIDI agent and, if one of the loaded element
 * plugins supplies it, the skeleton agent, then starts playback. The MIDI element is added with
 * arguments 0, 0 and the skeleton with 1, 0. If no plugin matches, a message is printed and
 * playback still starts with the MIDI element alone.
 */
package mitavel.scholz.marine.agent.midi.test;

import java.util.List;

import mitavel.scholz.marine.agent.midi.MidiAgent;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.plugin.ElementPlugin;

public class MidiAgentTest {

	public static void main(String[] args) {
		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.newPerformance();

		MidiAgent midi = new MidiAgent();
		CustomElement customMidi = new CustomElement(midi, midi.getName(), 0xFF0000);
		facade.addElement(customMidi, 0, 0, false);

		List<ElementPlugin> allPlugins = facade.loadAllElementPlugins();
		ElementPlugin skeletonPlugin = null;
		for(ElementPlugin plugin: allPlugins) {
			// The match is on the fully qualified class name as a string, and the loop stops at
			// the first plugin that matches.
			if (plugin.getElement().getClass().getName().equals("mitavel.scholz.marine.core.performance.element.builtin.SkeletonAgent")) {
				skeletonPlugin = plugin;
				break;
			}
		}
		if (skeletonPlugin != null) {
			Element skeleton = skeletonPlugin.getElement();
			CustomElement customSkeleton = new CustomElement(skeleton, skeleton.getName(), 0x000000FF);
			facade.addElement(customSkeleton, 1, 0, false);
		} else {
			System.out.println("Skeleton not found!");
		}

		System.out.println("Starting...");
		facade.play();
	}
}
