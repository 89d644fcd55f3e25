package mitavel.scholz.marine.agent.dmxtest;

import java.util.List;

import mitavel.scholz.marine.core.output.dmx.OpenDMXOutputManager;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

/**
 * Test element that drives the listed DMX channels through four lighting patterns, which
 * fireCommand selects.
 */
public class DMXTest extends Element {

    /*
     * States
     */
    protected static final int STATE_ALL_ON = 0;
    /**
     * The element starts in this state, at index 0 and intensity 0, ramping up by the intensity
     * step; command 2 resets the fields.
     */
    protected static final int STATE_SEQUENCIAL = 1;
    protected static final int STATE_BLINK_ALL = 2;
    protected static final int STATE_ALL_OFF = 3;
    
    /*
     * Parameters constants
     */
    public static final int PARAM_CHANNELS = 1;
    
    /*
     * Logic + State
     */
    protected int numChannels;
    protected List<Integer> channelsMapping;
    /**
     * This starts as the empty string, not null, so the first readParameters sees a difference and
     * parses the list whenever the parameter is non-empty.
     */
    protected String channelsMappingStr = "";
    protected int state;
    protected OpenDMXOutputManager dmxManager;
    protected int currentChannelIndex;
    protected float currentIntensity;
    protected float intensityStep;
    
    // DMX Constants
    private final int DMX_UNIVERSE = 0;
    /**
     * This is the full size of one DMX universe.
     */
    private final int DMX_MAX_CHANNELS = 512;
    private final int DMX_SLEEP_INTERVAL = 25;
    /**
     * At 0.01 per update, one full ramp from 0 to 1 and back takes about 200 updates per channel.
     */
    private final float DMX_INTENSITY_STEP = 0.01f;
    
    public DMXTest() {
        super();
        super.setAuthor("Alex Example");
        super.setDescription("Este elemento testa a comunicação DMX.");
        super.setName("Teste DMX");
        super.setVersion("1.0.0");
        // Set initial state
        state = STATE_SEQUENCIAL;
        intensityStep = DMX_INTENSITY_STEP;
        
        // Parameters list
        TextParameter channelsParam = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_CHANNELS, "Lista de Canais", 
                "Lista de canais, separados por vírgula. Intervalos de canais separados por hifem.", "2,5", "2,5");
        // The parameter key is 1, which is the same value as PARAM_CHANNELS.
        super.parameters.put(PARAM_CHANNELS, channelsParam);
    }
    
    // Read parameters from Performance
    private void readParameters() {
        String previousChannelsMappingStr = channelsMappingStr;
        channelsMappingStr = ((TextParameter)super.parameters.get(PARAM_CHANNELS)).getValue();
        // The list is re-parsed only when the text changes, ignoring case, so an unchanged string
        // costs nothing on each frame.
        if (previousChannelsMappingStr != null && channelsMappingStr != null && !previousChannelsMappingStr.equalsIgnoreCase(channelsMappingStr)) {
            // parseChannels never returns null here, so the else branch is never reached from this
            // call.
            channelsMapping = DMXUtil.parseChannels(channelsMappingStr, ",", "-");
            // The sequence starts again at the first channel of the new list.
            currentChannelIndex = 0;
            if (channelsMapping != null) {
                numChannels = channelsMapping.size();
            } else {
                numChannels = 0;
            }
        }
    }
    
    @Override
    public void setup() {
        readParameters();        
    }

    @Override
    public void update() {
        readParameters();
        
        // Initialize if needed
        if (dmxManager == null) {
            try {
                // If this call fails, dmxManager stays null and the frame is skipped. The next
                // update then tries again.
                dmxManager = OpenDMXOutputManager.init(DMX_UNIVERSE, DMX_MAX_CHANNELS, DMX_SLEEP_INTERVAL);
            } catch (Exception e) {
                System.out.println("Please, check whether your DMX-USB interface is connected.");
                e.printStackTrace();
                return;
            }
        }

        // Update state
        if (state == STATE_ALL_ON) {
            updateAllOnState();
        } else if (state == STATE_SEQUENCIAL) {
            updateSequencialState();
        } else if (state == STATE_BLINK_ALL) {
            updateBlinkAllState();
        } else if (state == STATE_ALL_OFF) {
            updateAllOffState();
        }
    }

    private void updateAllOnState() {
        setAllIntensities(1.0f);
    }
    
    private void updateSequencialState() {
        // Current channel in the list
        int channel = channelsMapping.get(currentChannelIndex);
        // Update intensity from previous cycle
        currentIntensity += intensityStep;
        // Overshoot is clamped, so intensity stays within 0 to 1. For example, 0.995 + 0.01
        // becomes 1.0 and the step turns to -0.01.
        if (currentIntensity > 1.0f) {
            // Top reached: exceeded intensity maximum to be the maximum and reverse the step (to a negative value)
            currentIntensity = 1.0f;
            intensityStep = -DMX_INTENSITY_STEP; 
        } else if (currentIntensity < 0.0f) {
            // Bottom reached:  exceeded intensity minimum to be the minimum and reverse the step (to a positive value)
            currentIntensity = 0.0f;
            intensityStep = DMX_INTENSITY_STEP;
           // Go to next channel in the channels list (to next turn) and start cycle again
            currentChannelIndex = (currentChannelIndex + 1) % channelsMapping.size();
        } // else still in the middle of cycle (for the same channel)
        // Send data to channel
        int data = DMXUtil.parseValue(currentIntensity);
        System.out.println("Data Sent: " + channel + " | " + data);
        dmxManager.setData(channel, data);
    }

    
    private void updateBlinkAllState() {
        // Update intensity from previous cycle
        currentIntensity += intensityStep;
        if (currentIntensity > 1.0f) {
            // Top reached: exceeded intensity maximum to be the maximum and reverse the step (to a negative value)
            currentIntensity = 1.0f;
            intensityStep = -DMX_INTENSITY_STEP; 
        } else if (currentIntensity < 0.0f) {
            // Bottom reached:  exceeded intensity minimum to be the minimum and reverse the step (to a positive value)
            currentIntensity = 0.0f;
            intensityStep = DMX_INTENSITY_STEP; 
        } // else still in the middle of cycle
        // Send data to all channels
        for (Integer channel : channelsMapping) {
            int data = DMXUtil.parseValue(currentIntensity);
            System.out.println("Data Sent: " + channel + " | " + data);
            dmxManager.setData(channel, data);
        }
    }

    private void updateAllOffState() {
        setAllIntensities(0.0f);
    }

    /**
     * Sends the same intensity to every mapped channel, converted to the 0 to 255 range.
     */
    private void setAllIntensities(float intensity) {
        // Send data to all channels
        for (Integer channel : channelsMapping) {
            int data = DMXUtil.parseValue(intensity);
            System.out.println("Data Sent: " + channel + " | " + data);
            dmxManager.setData(channel, data);
        }        
    }
    
    @Override
    public void destroy() {
        if (dmxManager != null) {
            // Setting the field to null after exit lets a later update initialise the manager
            // again.
            dmxManager.exit();
            dmxManager = null;
        }
    }

    @Override
    public void fireCommand(int command, Object... param) {
        // Command numbers map to states as 1 for all on, 2 for sequential, 3 for blink and 4 for
        // all off. Any other number is ignored.
        switch (command) {
            case 1:
                System.out.println(">>> Entering state ALL ON...");
                state = STATE_ALL_ON;
                break;
            case 2:
                System.out.println(">>> Entering state SEQUENCIAL...");
                state = STATE_SEQUENCIAL;
                // Reset indexes
                currentChannelIndex = 0;
                currentIntensity = 0f;
                intensityStep = DMX_INTENSITY_STEP;
                break;
            case 3:
                System.out.println(">>> Entering state BLINK ALL...");
                state = STATE_BLINK_ALL;
                // Reset indexes
                currentIntensity = 0f;
                intensityStep = DMX_INTENSITY_STEP;
                break;
            case 4:
                System.out.println(">>> Entering ALL OFF...");
                state = STATE_ALL_OFF;
                // Reset indexes
                currentIntensity = 0f;
                // The step is not reset here because the all-off state sets a fixed level and does
                // not ramp.
                break;
        }        
    }

}
