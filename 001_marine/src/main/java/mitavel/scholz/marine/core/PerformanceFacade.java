/*
 * Acts as the single controller for one Processing-based Performance sketch, together with the
 * motion input receiver, the feature processor and the element, plugin and performance persistence
 * managers. Playback follows an int-coded state machine: INITIAL, then PAPPLET once the sketch
 * runs, then PREPARED once the element table is built, then PLAYING or PAUSED, and STOPPED after
 * stop. Editing calls set elementsTableChanged, so the next play from STOPPED rebuilds the table
 * first. Calibration methods copy the device angle, translation, pixel-per-unit ratio and camera
 * settings between a CalibrationPropertiesManager and the live input receiver and performance.
 */
package mitavel.scholz.marine.core;

import java.io.IOException;
import java.util.List;

import mitavel.scholz.marine.core.feature.FeatureExtractor;
import mitavel.scholz.marine.core.feature.IFeatureProcessor;
import mitavel.scholz.marine.core.feature.ew.EyesWebProcessorManager;
import mitavel.scholz.marine.core.input.IInputReceiver;
import mitavel.scholz.marine.core.movement.MovementManagerFactory;
import mitavel.scholz.marine.core.performance.CalibrationPropertiesManager;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.core.persistence.CustomElementManager;
import mitavel.scholz.marine.core.persistence.PerformanceManager;
import mitavel.scholz.marine.core.plugin.ElementPlugin;
import mitavel.scholz.marine.core.plugin.PluginManager;

import processing.core.PApplet;

/**
 * A facade of the whole marine project. Includes a single access point to control a single {@link Performance} instance.
 */
public class PerformanceFacade {

    /**
     * Playback states stored in state; the switches in prepareExecution and play depend on these
     * exact values.
     */
    private final static int INITIAL = 0;
    private final static int PAPPLET = 1;
    private final static int PREPARED = 2;
    private final static int PLAYING = 3;
    private final static int PAUSED = 4;
    private final static int STOPPED = 5;

    /**
     * Starts at INITIAL; only startPApplet leaves it, and prepareProjection works only while it
     * stays there.
     */
    private int state = INITIAL;

    // singleton
    private static PerformanceFacade instance;

    private Performance performance;
    /**
     * These initializers run before the constructor body, so inputReceiver and featureProcessor
     * already exist when the constructor starts them.
     */
    private CustomElementManager customElementManager = CustomElementManager.getInstance();
    private PluginManager pluginManager = PluginManager.getInstance();
    private PerformanceManager performanceManager = PerformanceManager.getInstance();
    private IFeatureProcessor featureProcessor = EyesWebProcessorManager.getInstance();
    private IInputReceiver inputReceiver = MovementManagerFactory.createMovementManager(true, true);

    /**
     * Stays null until loadCalibrationFile or saveCurrentCalibrationToFile assigns it.
     */
    private CalibrationPropertiesManager calibrationManager;

    private ConfigurationManager configurationManager;

    /**
     * Set by every table edit, new or opened performance; cleared by play once the table has been
     * rebuilt and playback started.
     */
    private boolean elementsTableChanged;

    public static PerformanceFacade getInstance() {
        if (instance == null) {
            instance = new PerformanceFacade();
        }
        return instance;
    }

    /**
     * state is still INITIAL here, so this default projection call (background 0, screen 2, wall
     * plane) cannot throw.
     */
    private PerformanceFacade() {
        prepareProjection(0, 2,
                ProjectionPlane.WALL);
        startInputReceiver();
        startFeatureProcessor();
        configurationManager = ConfigurationManager.getInstance();
        elementsTableChanged = false;
    }

    /**
     * Prepares the project with its desired initial properties.
     * <p>
     * This <b>method must be called before a PApplet is started</b>. After that, it can not be called
     * again.
     * <p>
     * A default projection is already set as soon as this is instantiated.
     */
    public void prepareProjection(final int backgroundColor, final int projectionScreen, final ProjectionPlane plane) {
        // The first call creates the Performance; later calls made before the sketch starts update
        // that same instance in place.
        if (state == INITIAL) {
            if (performance == null) {
                performance = new Performance(backgroundColor, projectionScreen, plane);
            }
            else {
                performance.setBackgroundColor(backgroundColor);
                performance.setProjectionScreen(projectionScreen);
                performance.setPlane(plane);
            }

        }
        else {
            throw new IllegalStateException("The method 'prepareProjection(int, int, ProjectionPlane)' must " +
                                                    "be called before the PApplet is started.");
        }
    }

    private void startInputReceiver() {
        // IInputReceiver is run as a Runnable on its own thread; the Thread reference is not kept.
        Thread inputReceiverThread = new Thread(inputReceiver);
        inputReceiverThread.start();
    }

    private void startFeatureProcessor() {
        // The processor is a shared instance and may already be running, so it is started only if
        // idle; a failure to start is printed and construction still finishes.
        if (!featureProcessor.isRunning()) {
            try {
                featureProcessor.start();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startPApplet() {
        if (state == INITIAL) {
            // The existing performance object is handed to Processing as the sketch, so the facade
            // and the running sketch share one instance.
            PApplet.runSketch(new String[] { Performance.class.getName() }, performance);
            state = PAPPLET;
        }
        else {
            throw new IllegalStateException(
                    "The method 'startPApplet()' " + "must be called before the PApplet is started.");
        }
    }

    public void prepareExecution() {
        prepareExecution(performance.getBackgroundColor());
    }

    public void prepareExecution(final int bkgColor) {
        // Cases fall through: from INITIAL the sketch is started and then the STOPPED/PAPPLET
        // branch sets the color and builds the element table. PREPARED does nothing, and PLAYING
        // or PAUSED throw. Every non-throwing path ends in PREPARED.
        switch (state) {
            case INITIAL:
                startPApplet();
            case STOPPED:
            case PAPPLET:
                performance.setBackgroundColor(bkgColor);
                performance.prepareElementsTable(inputReceiver);
                break;

            case PREPARED:
                break;
            default:
                throw new IllegalStateException("The method 'prepareExecution(int)' must not be called " +
                                                        "from a PLAYING, PAUSED or PREPARED state. Only INITIAL, PAPPLET and STOPPED are allowed.");
        }
        state = PREPARED;
    }

    public void play() {
        // canPlay only checks that performance exists, so any state gets past this test.
        if (canPlay()) {
            // A stopped performance whose table was edited drops back to PAPPLET, so the switch
            // below rebuilds the table before playing. If nothing was edited, it plays the
            // existing table.
            if (state == STOPPED) {
                if (elementsTableChanged) {
                    state = PAPPLET;
                }
            }
            // Cases fall through. For example, PAPPLET calls prepareExecution, which builds the
            // table and sets PREPARED, and then continues to performance.play(). From PLAYING the
            // default branch calls nothing, but the state and flag below are still set.
            switch (state) {
                case INITIAL:
                    startPApplet();
                case PAPPLET:
                    prepareExecution();
                case PREPARED:
                case STOPPED:
                case PAUSED:
                    performance.play();
                    break;
                default:
                    break;
            }
            state = PLAYING;
            elementsTableChanged = false;
        }
        else {
            throw new IllegalStateException("The method 'play()' cannot be called when the performance instance is " +
                                                    "null.");
        }
    }

    public boolean canPlay() {
        return performance != null;
    }

    public void pause() {
        // A second pause from PAUSED does not throw and does not call performance.pause again; any
        // other state apart from PLAYING throws.
        if (canPause()) {
            performance.pause();
        }
        else {
            if (state != PAUSED || performance == null) {
                throw new IllegalStateException(
                        "The method 'pause()' must be called " + "from PLAYING state, and performance instance must " +
                                "not be null.");
            }
        }
        state = PAUSED;
    }

    public boolean canPause() {
        return state == PLAYING && performance != null;
    }

    public void stop() {
        // Allowed only from PLAYING or PAUSED; the state becomes STOPPED only after
        // performance.stop() returns.
        if (canStop()) {
            performance.stop();
            state = STOPPED;
        }
        else {
            throw new IllegalStateException("The method 'stop()' must be called " + "from PLAYING or PAUSED state, " +
                                                    "and performance instance must not be null.");
        }
    }

    public boolean canStop() {
        return performance != null && (state == PLAYING || state == PAUSED);
    }

    /**
     * A failure to stop the feature processor is printed so that the performance is still
     * destroyed. The flag passed on is true once startPApplet has run.
     */
    public void destroy() {
        try {
            featureProcessor.stop();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        performance.destroy(state != INITIAL);
    }

    public void newPerformance() {
        // Running playback is stopped first. The flag makes the next play rebuild the table, and
        // the default calibration file is applied again to the receiver and the camera.
        if (state == PLAYING || state == PAUSED) {
            stop();
        }
        performance.newPerformance();
        elementsTableChanged = true;
        loadCalibrationFile();
    }

    public void newPerformance(final int maxTracks, final int maxElementsPerTrack) {
        if (state == PLAYING || state == PAUSED) {
            stop();
        }
        performance.newPerformance(maxTracks, maxElementsPerTrack);
        elementsTableChanged = true;
        loadCalibrationFile();
    }

    /**
     * The background color is set after the reset, so it replaces whatever color newPerformance
     * leaves.
     */
    public void newPerformance(final int color) {
        newPerformance();
        performance.setBackgroundColor(color);
        loadCalibrationFile();
    }

    public void setBackgroundColor(int backgroundColor) {
        performance.setBackgroundColor(backgroundColor);
    }

    public void moveForward() {
        if (canMoveForward()) {
            performance.moveForward();
        }
    }

    public boolean canMoveForward() {

        // Allowed while the current position is no greater than the last non-null transition
        // index. For example, with transitions in slots 0 to 3 the positions 0 to 3 qualify; with
        // none, the index is -1 and no position qualifies.
        return performance != null && performance.getElementTable().getCurrentPosition() <= getLastTransitionIndex();
    }

    public void moveBackward() {
        if (canMoveBackward()) {
            performance.moveBackward();
        }
    }

    public boolean canMoveBackward() {
        // Position 0 is the start, so there is nothing before it to move back to.
        return performance != null && performance.getElementTable().getCurrentPosition() > 0;
    }

    public void addElement(final CustomElement element, final int track, final int position, final boolean shiftRight) {
        // The flag is set before the call is delegated, so it is raised even if the call throws.
        elementsTableChanged = true;
        performance.addElement(element, track, position, shiftRight);
    }

    public CustomElement removeElement(final int track, final int position, final boolean shiftLeft) {
        elementsTableChanged = true;
        return performance.removeElement(track, position, shiftLeft);
    }

    public void shiftRightFromElement(int track, int position) {
        elementsTableChanged = true;
        performance.shiftRightFromElement(track, position);
    }

    public void shiftLeftFromElement(final int track, final int position) {
        elementsTableChanged = true;
        performance.shiftLeftFromElement(track, position);
    }

    public void addTransition(final Transition transition, final int position, final boolean shiftRight) {
        elementsTableChanged = true;
        performance.addTransition(transition, position, shiftRight);
    }

    public void addTransition(final Transition transition) {
        elementsTableChanged = true;
        performance.addTransition(transition);
    }

    public Transition removeTransition(final int position) {
        elementsTableChanged = true;
        return performance.removeTransition(position);
    }

    public void saveAsCustomElement(final Element element, final String elemName, final int elemKey,
                                    final String elemDirectory) {
        // The custom element, plugin and feature extractor methods that follow are plain
        // delegations with no state checks.
        customElementManager.saveAsCustomElement(element, elemName, elemKey, elemDirectory);
    }

    public void saveCustomElements(final List<CustomElement> customElements) {
        customElementManager.saveCustomElements(customElements);
    }

    public void saveCustomElement(final CustomElement customElement) {
        customElementManager.saveCustomElement(customElement);
    }

    public CustomElement loadCustomElement(final String elemDirectory, final Integer elemKey) {
        return customElementManager.loadCustomElement(elemDirectory, elemKey);
    }

    public List<CustomElement> loadAllCustomElements() {
        return customElementManager.loadAllCustomElements();
    }

    public void delete(final CustomElement customElement) {
        customElementManager.delete(customElement);
    }

    public void importElementPlugin(final String path) throws IOException {
        pluginManager.importElementPlugin(path);
    }

    public List<ElementPlugin> loadAllElementPlugins() {
        // External plugins are reloaded on every call before the list is returned.
        pluginManager.loadExternalPluginElements();
        return pluginManager.getElementPlugins();
    }

    public void delete(final ElementPlugin elementPlugin) throws IOException {
        pluginManager.deleteElementPlugin(elementPlugin);
    }

    public void addFeatureExtractor(final FeatureExtractor featureExtractor) {
        inputReceiver.addFeatureExtractor(featureExtractor);
    }

    public void removeFeatureExtractor(final FeatureExtractor featureExtractor) {
        inputReceiver.removeFeatureExtractor(featureExtractor);
    }

    public float deviceUnitsToMarineUnits(final float deviceUnitMeasure) {
        // The device value is scaled by the current ratio. For example, a ratio of 2.5 turns 4
        // device units into 10.
        return inputReceiver.getPositionListenerPixelPerUnitRatio() * deviceUnitMeasure;
    }

    public void openPerformance(final String absolutePerformanceFilePath) {
        // newPerformance stops playback and reapplies the default calibration before the file is
        // read into the same instance.
        newPerformance();
        performanceManager.openPerformance(performance, absolutePerformanceFilePath);
        elementsTableChanged = true;
    }

    public void savePerformance(final String absolutePerformanceFilePath) {
        performanceManager.savePerformance(performance, absolutePerformanceFilePath);
    }

    public void setInputDeviceAngle(final float angle) {
        inputReceiver.setInputDeviceAngle(angle);
    }

    public float getInputDeviceAngle() {
        return inputReceiver.getInputDeviceAngle();
    }

    public void setPositionDeviceTranslationCoordinates(final float x, final float y, final float z) {
        inputReceiver.setPositionListenerTranslationCoordinates(x, y, z);
    }

    public void setPositionDevicePixelsPerUnitRatio(final float pixelPerUnitRatio) {
        inputReceiver.setPositionListenerPixelsPerUnitRatio(pixelPerUnitRatio);
    }

    public void setInputDevicePPURatio(final int deviceMeterDistance, final float realWorldMeasure) {
        // An int divided by a float gives float division. For example, 200 and 0.5f give a ratio
        // of 400.
        inputReceiver.setPositionListenerPixelsPerUnitRatio(deviceMeterDistance / realWorldMeasure);
    }

    public void setCameraDistance(float cameraDistance) {
        performance.setCameraDistance(cameraDistance);
    }

    public void setProjectionPlane(ProjectionPlane projectionPlane) {
        performance.setPlane(projectionPlane);
    }

    public void setInputDeviceHorizontalAlignment() {
        setInputDeviceAngle(0);
    }

    public void increaseInputDeviceAngle(float incrementAngle) {
        // The angle is clamped to the range 0 to TWO_PI, not wrapped. For example, 6.0 + 0.5 = 6.5
        // becomes TWO_PI (about 6.283), and -0.2 becomes 0.
        float finalAngle = inputReceiver.getInputDeviceAngle() + incrementAngle;
        if (finalAngle < 0) {
            finalAngle = 0;
        }
        if (finalAngle > PApplet.TWO_PI) {
            finalAngle = PApplet.TWO_PI;
        }
        inputReceiver.setInputDeviceAngle(finalAngle);
    }

    public void setInputDeviceVerticalAlignment() {
        // HALF_PI is a quarter turn from the horizontal angle of 0.
        setInputDeviceAngle(PApplet.HALF_PI);
    }

    public void resetProjectionPlaneCoordinates() {
        inputReceiver.resetPositionListenerTranslationCoordinates();
    }

    public void moveProjectionPlaneForward(float units) {
        // Each move method reads all three coordinates and writes them back with one axis changed:
        // z here, with the backward move subtracting the same amount.
        float x = inputReceiver.getPositionListenerTranslationCoordinateX();
        float y = inputReceiver.getPositionListenerTranslationCoordinateY();
        float z = inputReceiver.getPositionListenerTranslationCoordinateZ();
        z += units;
        inputReceiver.setPositionListenerTranslationCoordinates(x, y, z);
    }

    public void moveProjectionPlaneBackward(float units) {
        float x = inputReceiver.getPositionListenerTranslationCoordinateX();
        float y = inputReceiver.getPositionListenerTranslationCoordinateY();
        float z = inputReceiver.getPositionListenerTranslationCoordinateZ();
        z -= units;
        inputReceiver.setPositionListenerTranslationCoordinates(x, y, z);
    }

    public void moveProjectionPlaneDownward(float units) {
        // The downward move adds to y and the upward move subtracts from y.
        float x = inputReceiver.getPositionListenerTranslationCoordinateX();
        float y = inputReceiver.getPositionListenerTranslationCoordinateY();
        float z = inputReceiver.getPositionListenerTranslationCoordinateZ();
        y += units;
        inputReceiver.setPositionListenerTranslationCoordinates(x, y, z);
    }

    public void moveProjectionPlaneUpward(float units) {
        float x = inputReceiver.getPositionListenerTranslationCoordinateX();
        float y = inputReceiver.getPositionListenerTranslationCoordinateY();
        float z = inputReceiver.getPositionListenerTranslationCoordinateZ();
        y -= units;
        inputReceiver.setPositionListenerTranslationCoordinates(x, y, z);
    }

    public void resetPixelPerUnitRatio() {
        inputReceiver.resetPositionListenerPixelsPerUnitRatio();
    }

    public void increasePixelPerUnitRatio(float ratioToIncrease) {
        float ppuRatio = inputReceiver.getPositionListenerPixelPerUnitRatio();
        ppuRatio += ratioToIncrease;
        // A result of zero or less is reset to 1.0, not clamped. For example, 0.5 + (-1) = -0.5
        // gives 1.0.
        if (ppuRatio <= 0) {
            ppuRatio = 1.0f;
        }
        inputReceiver.setPositionListenerPixelsPerUnitRatio(ppuRatio);
    }

    public void resetCamera() {
        performance.resetCamera();
    }

    public void moveCameraFurther(float units) {
        performance.moveCameraFurther(units);
    }

    public void moveCameraCloser(float units) {
        performance.moveCameraCloser(units);
    }

    public void projectionPlaneWall() {
        performance.setPlane(ProjectionPlane.WALL);
    }

    public void projectionPlaneFloor() {
        performance.setPlane(ProjectionPlane.FLOOR);
    }

    public void usePerspective(boolean use) {
        performance.setUsePerspective(use);
    }

    public void setCameraLensAngle(float angleInDegrees) {
        performance.setCameraLensAngle(angleInDegrees);
    }

    public void widenCameraLensAngle(float addAngle) {
        performance.widenCameraLensAngle(addAngle);
    }

    public void narrowCameraLensAngle(float subtractAngle) {
        performance.narrowCameraLensAngle(subtractAngle);
    }

    private void loadCalibrationFile() {
        // Uses the default calibration path from the shared ConfigurationManager.
        loadCalibrationFile(ConfigurationManager.getInstance().getDefaultCalibrationFileAbsolutePath());
    }

    public void loadCalibrationFile(final String absolutePath) {
        // The new manager replaces the previous one. Its device values go to the input receiver,
        // and its camera, plane and perspective values go to the performance.
        calibrationManager = new CalibrationPropertiesManager(absolutePath);
        inputReceiver.setInputDeviceAngle(calibrationManager.getDeviceAngle());
        float[] tCoord = calibrationManager.getTranslationCoordinates();
        // The array is read as x, y and z in that order, so it must hold at least three entries.
        inputReceiver.setPositionListenerTranslationCoordinates(tCoord[0], tCoord[1], tCoord[2]);
        inputReceiver.setPositionListenerPixelsPerUnitRatio(calibrationManager.getDevicePPURatio());
        performance.setCameraDistance(calibrationManager.getCameraDistance());
        performance.setCameraLensAngle(calibrationManager.getCameraAngle());
        performance.setPlane(calibrationManager.getProjectionPlane());
        performance.setUsePerspective(calibrationManager.isUsingPerspective());
    }

    public void saveCurrentCalibrationToFile(final String absolutePath) {
        // The live receiver and camera values are collected into a new manager and saved to the
        // path. The manager then becomes the current one, so getCalibrationManager matches what
        // was written.
        CalibrationPropertiesManager cpm = new CalibrationPropertiesManager(absolutePath);
        cpm.setDeviceAngle(inputReceiver.getInputDeviceAngle());
        cpm.setTranslationCoordinates(inputReceiver.getPositionListenerTranslationCoordinateX(),
                                      inputReceiver.getPositionListenerTranslationCoordinateY(),
                                      inputReceiver.getPositionListenerTranslationCoordinateZ());
        cpm.setDevicePPURatio(inputReceiver.getPositionListenerPixelPerUnitRatio());
        cpm.setCameraDistance(performance.getCameraDistance());
        cpm.setCameraAngle(performance.getCameraLensAngle());
        cpm.setProjectionPlane(performance.getPlane());
        cpm.setUsingPerspective(performance.isUsingPerspective());
        cpm.save();

        calibrationManager = cpm;
    }

    public CalibrationPropertiesManager getCalibrationManager() {
        return calibrationManager;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public Performance getPerformance() {
        return performance;
    }

    public IInputReceiver getInputReceiver() {
        return inputReceiver;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean isPaused() {
        return state == PAUSED;
    }

    public boolean isStoped() {
        // This covers every state except PLAYING and PAUSED, including a sketch that has never
        // been started.
        return state == STOPPED || state == PREPARED || state == PAPPLET || state == INITIAL;
    }

    public boolean isSkeletonTracked(long timeout) {
        // A skeleton counts as tracked when the pool returns a non-null performer position within
        // the timeout.
        return FeaturesPool.getInstance().getPerformerPosition(timeout) != null;
    }

    public float getFPS() {
        if (performance != null) {
            // frameRate is the field Processing updates while the sketch runs.
            return performance.frameRate;
        }
        else {
            return 0.0f;
        }
    }

    /**
     * Scans from the end for the last non-null slot and returns -1 if there are no transitions.
     * For example, the slots [t, null, t, null] give 2.
     */
    public int getLastTransitionIndex() {
        int result = -1;
        if (performance != null && performance.getElementTable() != null &&
                performance.getElementTable().getTransitions() != null) {
            Transition[] transitions = performance.getElementTable().getTransitions();
            if (transitions != null) {
                for (int i = transitions.length - 1; i >= 0; i--) {
                    if (transitions[i] != null) {
                        result = i;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the index (or column) of the last {@link CustomElement} in the element table matrix.
     *
     * @return The last element index (column).
     */
    public int getLastElementIndex() {
        int result = -1;
        if (performance != null && performance.getElementTable() != null &&
                performance.getElementTable().getElements() != null) {
            CustomElement[][] elements = performance.getElementTable().getElements();
            int maxTPos = performance.getElementTable().getMaxElementsPerTrack();
            int maxTracks = performance.getElementTable().getMaxTracks();
            if (elements != null) {
                // Columns are scanned from the last to the first, checking every track in each. On
                // the first hit, p = -1 ends the outer loop once the inner loop breaks. For
                // example, elements only at [0][1] and [2][4] give 4.
                for (int p = maxTPos - 1; p >= 0; p--) {
                    for (int t = 0; t < maxTracks; t++) {
                        if (elements[t][p] != null) {
                            result = p;
                            p = -1;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }


}
