/*
 * Starts the real editor on a JavaFX stage and drives it with synthetic events, checking the
 * results in the PerformanceFacade singleton. start() saves a performance holding a skeleton agent
 * and a command transition, clears the facade and lets EntryPoint open the saved file, so the
 * element later read at row 1, column 0 comes from loading it. All scene access goes through fx(),
 * which runs on the FX thread and makes the test thread wait. The stage and the facade are shared
 * by every test, so changes one test makes stay for the others.
 */
package mitavel.scholz.marine.javafx;

import static mitavel.scholz.marine.core.FacadeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.event.ActionEvent;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import mitavel.scholz.marine.core.FacadeTestSupport.ProbeElement;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.builtin.SkeletonAgent;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.transition.CommandTransition;
import mitavel.scholz.marine.core.performance.transition.TimerTransition;

/** Drives the editor's own scene, as a user's clicks and keys would. */
public class EditorTest {

	private static final PerformanceFacade facade = PerformanceFacade.getInstance();
	private static Stage stage;
	private static CustomElement opened;

	@BeforeClass
	public static void start() throws Exception {
		facade.newPerformance();
		facade.addElement(new CustomElement(new SkeletonAgent(), "opened", 0x00FF00), 1, 0, false);
		facade.addTransition(new CommandTransition());
		File show = new File(System.getProperty("marine.root.directory"), "show.mfp");
		show.getParentFile().mkdirs();
		facade.savePerformance(show.getPath());
		facade.newPerformance();
		EntryPoint.openPerformance = show.getPath();
		// Platform.startup may run only once per JVM; a second call throws IllegalStateException.
		Platform.startup(() -> { });
		stage = fx(() -> {
			Stage stage = new Stage();
			new EntryPoint().start(stage);
			return stage;
		});
		opened = facade.getPerformance().getElementTable().getElements()[1][0];
	}

	static <T> T fx(Callable<T> action) throws Exception {
		// get() blocks until the task has run on the FX thread and rethrows its failure wrapped in
		// ExecutionException; calling fx() from the FX thread itself would never return.
		FutureTask<T> task = new FutureTask<T>(action);
		Platform.runLater(task);
		return task.get();
	}

	static Scene scene() {
		return stage.getScene();
	}

	static void click(Node node, int count) throws Exception {
		fx(() -> {
			node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, count, false, false, false,
					false, true, false, false, false, false, true, null));
			return null;
		});
		// The pause and the empty fx() round trip let work the click queued with runLater run
		// before the caller looks at the scene, since runLater runs tasks in order.
		Thread.sleep(500);
		fx(() -> null);
	}

	static List<Node> tiles(String grid) throws Exception {
		// Each grid cell is expected to be a Pane, or the cast throws; the tiles are the children
		// of all cells, in grid order.
		return fx(() -> ((GridPane) scene().lookup(grid)).getChildren().stream()
				.flatMap(cell -> ((Pane) cell).getChildren().stream()).collect(Collectors.toList()));
	}

	/** The action tile with the given label. */
	static Node action(String label) throws Exception {
		return fx(() -> scene().getRoot().lookupAll(".action").stream()
				.filter(action -> action.lookupAll(".label").stream().anyMatch(l -> label.equals(((Label) l).getText())))
				.findFirst().get());
	}

	static Button button(String id) {
		return (Button) scene().lookup(id);
	}

	@Test
	public void startsWithTitleIconToolbarsAndTheOpenedFile() throws Exception {
		assertEquals("Marine", stage.getTitle());
		assertFalse(stage.getIcons().isEmpty());
		assertNotNull(scene().lookup("#saveAsButton"));
		assertNotNull(scene().lookup("#playButton"));
		assertEquals("opened", opened.getName());
	}

	@Test
	public void editorSavesACustomElementThatDoubleClicksPlace() throws Exception {
		int before = tiles("#performanceCustomElementsGridPane").size();
		click(tiles("#performanceElementsGridPane").get(0), 1);
		assertTrue(fx(() -> scene().lookup("#maskPane").getParent().isVisible()));
		// The skeleton's first parameter, Info Timeout, is an integer slider.
		fx(() -> {
			((Slider) scene().lookup("#maskPane").getParent().lookup(".slider")).setValue(3.4);
			// If no Save button exists the Optional stays empty and nothing is fired, which then
			// fails the count check below.
			scene().lookup("#maskPane").getParent().lookupAll(".button").stream().filter(n -> "Save".equals(((Button) n).getText())).findFirst()
					.map(n -> { ((Button) n).fire(); return n; });
			return null;
		});
		List<Node> custom = tiles("#performanceCustomElementsGridPane");
		assertEquals(before + 1, custom.size());

		// Double-clicking the newest custom tile places it at row 0, column 0; the 3.4 set on the
		// slider comes back as 3 in the parameter at PARAM_MAX_LIFETIME.
		click(custom.get(custom.size() - 1), 2);
		assertNotNull(facade.getPerformance().getElementTable().getElements()[0][0]);
		assertEquals(3, ((NumberParameter) facade.getPerformance().getElementTable().getElements()[0][0].getElement().getParameters()
				.get(SkeletonAgent.PARAM_MAX_LIFETIME)).getValue(), 0);
		click(action("TIMER"), 2);
		assertTrue(facade.getPerformance().getElementTable().getTransitions()[1] instanceof TimerTransition);
		assertFalse(fx(() -> button("#forwardButton").isDisabled()));
	}

	@Test
	public void playStopAndDigitKeys() throws Exception {
		ProbeElement probe = new ProbeElement();
		facade.addElement(new CustomElement(probe, "probe", 1), 3, 0, false);
		fx(() -> { button("#playButton").fire(); return null; });
		assertTrue(facade.isPlaying());
		await("the element plays", () -> probe.updates > 3);
		fx(() -> {
			scene().getRoot().fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "5", "5", KeyCode.DIGIT5, false, false, false, false));
			return null;
		});
		await("the digit reaches the element", () -> probe.commands.contains(5));
		fx(() -> { button("#stopButton").fire(); return null; });
		assertTrue(facade.isStoped());
	}

	/** Answers the question the editor asks in a dialog. */
	static void answer(ButtonType button) throws Exception {
		DialogPane dialog = null;
		// Up to 100 tries 50 ms apart, about 5 s, for a window other than the main stage whose
		// root is a DialogPane.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			dialog = fx(() -> Window.getWindows().stream().filter(w -> w != stage && w.getScene().getRoot() instanceof DialogPane)
					.map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null));
		}
		assertNotNull("the unsaved-changes question", dialog);
		// A final copy, because the lambda below cannot capture dialog, which the loop reassigns.
		DialogPane question = dialog;
		fx(() -> { ((Button) question.lookupButton(button)).fire(); return null; });
		Thread.sleep(300);
	}

	@Test
	public void newAndCloseAskAboutUnsavedChanges() throws Exception {
		// Adding a command transition leaves unsaved changes, so close and new are both expected
		// to ask first.
		click(action("COMMAND"), 2);
		// runLater instead of fx(), so the test thread does not wait on a request whose question
		// is answered only afterwards, by answer().
		Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		answer(ButtonType.CANCEL);
		assertTrue(fx(() -> stage.isShowing()));

		Platform.runLater(() -> button("#newButton").fire());
		answer(ButtonType.OK);
		// OK on new discards the change, leaving transition slot 0 empty.
		assertNull(facade.getPerformance().getElementTable().getTransitions()[0]);
	}

	@Test
	public void backgroundColourAndStatusArea() throws Exception {
		fx(() -> {
			ColorPicker picker = (ColorPicker) scene().lookup("#perfBkgColor");
			picker.setValue(Color.RED);
			picker.fireEvent(new ActionEvent());
			return null;
		});
		// The mask drops the alpha byte, leaving only RGB.
		assertEquals(0xFF0000, facade.getPerformance().getBackgroundColor() & 0xFFFFFF);

		// Each click on the status pane toggles between the inactive and active boxes.
		click(scene().lookup("#statusCheckerPane"), 1);
		assertTrue(fx(() -> scene().lookup("#inactiveBox").isVisible()));
		click(scene().lookup("#statusCheckerPane"), 1);
		assertTrue(fx(() -> scene().lookup("#activeBox").isVisible()));
	}
}
