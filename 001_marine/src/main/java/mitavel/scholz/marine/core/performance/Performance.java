/*
 * Runs a Processing sketch that plays a table of elements, arranged in tracks, full-screen in 3D.
 * setup saves the untransformed matrix before the camera is set up. draw then calls
 * PerformanceDrawer.prePaint and the table's update on each frame, at up to 30 frames per second.
 * Playback and editing calls are forwarded to the ElementTable, and camera calls go to the static
 * state in PerformanceDrawer. begin2D/end2D and beginProcessing/endProcessing must be called in
 * pairs, because each begin pushes a matrix that only its end pops.
 */
package mitavel.scholz.marine.core.performance;

import mitavel.scholz.marine.core.entity.PositionVector;
import mitavel.scholz.marine.core.input.IInputReceiver;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.transition.Transition;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PMatrix3D;

public class Performance extends PApplet {
	/**
	 * Frame-rate cap passed to frameRate in setup.
	 */
	private final int MAX_FPS = 30;
	/**
	 * Default table size, used by the constructor and by the no-argument newPerformance.
	 */
	private final int MAX_TRACKS = 4;
	private final int MAX_ELEMENTS_PER_TRACK = 10;
	// Tabelle/Matrix mit allen Elementen
	private ElementTable elementsTable;
	// Hintergrundfarbe
	private int backgroundColor;
	// Bildschirm fuer die Projektionsflaeche
	private int projectionScreen;
	// Projektionsflaeche (Wand oder Boden)
	private ProjectionPlane plane;
	// Copy of the default Matrix (without any translations and rotations)
	private PMatrix3D defaultMatrix = new PMatrix3D();

	public Performance() {
		this(-1, 2, ProjectionPlane.WALL);
	}

	public Performance(int backgroundColor, int projectionScreen, ProjectionPlane plane) {
		super();
		this.elementsTable = new ElementTable(MAX_TRACKS, MAX_ELEMENTS_PER_TRACK);
		this.backgroundColor = backgroundColor;
		this.projectionScreen = projectionScreen;
		this.plane = plane;
		this.defaultMatrix = new PMatrix3D();
	}

	@Override
	public void setup() {
		super.setup();
		// The copy is taken before initCameraPerspective runs, so it holds none of that call's
		// transform; begin2D and beginProcessing restore it.
		super.getMatrix(defaultMatrix);
		super.background(backgroundColor);
		elementsTable.setup();
		PerformanceDrawer.initCameraPerspective(this);
		super.frameRate(MAX_FPS);
	}

	@Override
	public void settings() {
		// Processing calls settings once, before the window exists, so a later setProjectionScreen
		// does not move an open window.
		super.fullScreen(P3D, projectionScreen);
	}

	@Override
	public void stop() {
		reset();
		fill(backgroundColor);
	}

	/**
	 * With stop false, only the elements are destroyed and the sketch keeps running; errors thrown
	 * by exit are printed rather than passed to the caller.
	 */
	public void destroy(boolean stop) {
		elementsTable.destroy();
		if (stop) {
			try {
				super.exit();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	@Override
	public void draw() {
		// prePaint runs before update, so the elements draw onto the frame it has prepared.
		PerformanceDrawer.prePaint(this);
		elementsTable.update();
	}

	@Override
	public void keyPressed() {
		// Every key reaches both receivers, the UIController first and then the table.
		UIController.getInstance().keyPressed(key, keyCode);
		elementsTable.keyPressed(key, keyCode);
	}

	public void fireCommand(int command) {
		elementsTable.fireCommand(command);
	}

	public void newPerformance() {
		// Replaces the table without calling setup or prepareElementsTable on it; the caller must
		// do that before playing. Its transition listener starts here, so keys reach it at once.
		newPerformance(MAX_TRACKS, MAX_ELEMENTS_PER_TRACK);
	}

	public void newPerformance(int maxTracks, int maxElementsPerTrack) {
		this.elementsTable = new ElementTable(maxTracks, maxElementsPerTrack);
		this.elementsTable.startTransitionListener();
	}

	public void moveForward() {
		// noTint acts on the renderer g, which is null until the sketch has started, so the call
		// is skipped before then.
		if (g != null) {
			noTint();
		}
		elementsTable.moveForward();
	}

	public void moveBackward() {
		if (g != null) {
			noTint();
		}
		elementsTable.moveBackward();
	}

	/**
	 * restarts the current element
	 */
	public void reset() {
		// Full white at full alpha, so images are drawn with their own colours.
		tint(255, 255);
		elementsTable.reset();
	}

	/**
	 * starts from the pause
	 */
	public void play() {
		elementsTable.play();
		// loop resumes the draw calls that pause stopped with noLoop; while paused, draw is not
		// called.
		loop();
	}

	/**
	 * pauses the current element
	 */
	@Override
	public void pause() {
		elementsTable.pause();
		noLoop();
	}

	public void addElement(CustomElement element, int track, int indexAfter, boolean shift) {
		elementsTable.addElement(element, track, indexAfter, shift);
	}

	public CustomElement removeElement(int track, int index, boolean shift) {
		return elementsTable.removeElement(track, index, shift);
	}

	public void shiftRightFromElement(int track, int index) {
		elementsTable.shiftRightFromElement(track, index);
	}

	public void shiftLeftFromElement(int track, int index) {
		elementsTable.shiftLeftFromElement(track, index);
	}

	public void addTransition(Transition transition, int track, boolean shift) {
		elementsTable.addTransition(transition, track, shift);
	}

	public void addTransition(Transition transition) {
		elementsTable.addTransition(transition);
	}

	public Transition removeTransition(int track) {
		return elementsTable.removeTransition(track);
	}

	public void setCameraDistance(float distanceToScene) {
		// Zero or negative distances are ignored and the previous eye distance is kept.
		if (distanceToScene > 0) {
			PerformanceDrawer.setEye(distanceToScene);
		}
	}

	public float getCameraDistance() {
		return PerformanceDrawer.getEye();
	}

	/**
	 * reset the camera to its default position
	 */
	public void resetCamera() {
		PerformanceDrawer.resetCameraPosition(this, plane);
	}

	public void moveCameraFurther(float stepSize) {
		PerformanceDrawer.moveCameraFurther(stepSize);
	}

	public void moveCameraCloser(float stepSize) {
		PerformanceDrawer.moveCameraCloser(stepSize);
	}

	public void setUsePerspective(boolean usePerspective) {
		PerformanceDrawer.setUsePerspective(usePerspective);
	}

	public void setCameraLensAngle(float angle) {
		PerformanceDrawer.setLensAngle(angle);
	}

	public float getCameraLensAngle() {
		return PerformanceDrawer.getLensAngle();
	}

	public void widenCameraLensAngle(float stepSize) {
		PerformanceDrawer.widenLensAngle(stepSize);
	}

	public void narrowCameraLensAngle(float stepSize) {
		PerformanceDrawer.narrowLensAngle(stepSize);
	}

	/**
	 * Draws in screen-like 2D: the origin moves to the display centre and y points up. For
	 * example, on a 1920x1080 display, point (0,0) lands at pixel (960,540). Depth test and lights
	 * are turned off so the output sits over the 3D scene.
	 */
	public void begin2D() {
		super.pushMatrix();
		super.setMatrix(defaultMatrix);
		super.translate(displayWidth / 2, displayHeight / 2);
		super.scale(1.0f, -1.0f);
		super.hint(PConstants.DISABLE_DEPTH_TEST);
		super.noLights();
	}

	public void end2D() {
		// Lights are switched on again even if they were off before begin2D.
		super.lights();
		super.hint(PConstants.ENABLE_DEPTH_TEST);
		super.popMatrix();
	}

	public void beginProcessing() {
		super.pushMatrix();
		super.setMatrix(defaultMatrix);
		super.hint(PConstants.DISABLE_DEPTH_TEST);
		super.noLights();
	}

	public void endProcessing() {
		super.lights();
		super.hint(PConstants.ENABLE_DEPTH_TEST);
		super.popMatrix();
	}

	/**
	 * Shifts by half the display size, which is computed in integer division, and negates y and z.
	 * For example, on 1920x1080, (1000, 200, 50) becomes (40, -740, -50).
	 */
	public PositionVector toProcessingCoordinates(PositionVector position) {
		float x = position.getX() - (displayWidth / 2);
		float y = (-position.getY()) - (displayHeight / 2);
		float z = -position.getZ();
		return new PositionVector(x, y, z);
	}

	public boolean isUsingPerspective() {
		return PerformanceDrawer.isUsingPerspective();
	}

	public void setPlane(ProjectionPlane plane) {
		this.plane = plane;
	}

	public ProjectionPlane getPlane() {
		return plane;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setProjectionScreen(int projectionScreen) {
		this.projectionScreen = projectionScreen;
	}

	public int getProjectionScreen() {
		return projectionScreen;
	}

	public void setDefaultMatrix(PMatrix3D defaultMatrix) {
		this.defaultMatrix = defaultMatrix;
	}

	public PMatrix3D getDefaultMatrix() {
		return this.defaultMatrix;
	}

	public void setElementTable(ElementTable elementsTable) {
		this.elementsTable = elementsTable;
	}

	public ElementTable getElementTable() {
		return elementsTable;
	}

	/**
	 * Gives the elements this sketch and the input source, and only then starts listening for
	 * transitions.
	 */
	public void prepareElementsTable(IInputReceiver inputReceiver) {
		elementsTable.prepareElements(this, inputReceiver);
		elementsTable.startTransitionListener();
	}
}
