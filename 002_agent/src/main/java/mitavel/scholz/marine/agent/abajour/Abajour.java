/*
 * Drives a DMX-dimmed lamp from a tracked performer's skeleton. Each update re-reads the element
 * parameters and polls the latest performer pose. The lamp toggles when the horizontal distance
 * between two joints crosses a calibrated threshold. While it is on, its intensity follows the
 * vertical position of a chosen joint, once the abdomen has rested near a calibrated marker point.
 * The resulting 0–255 intensity goes to every mapped DMX channel on each update. Calibration keys
 * sent through fireCommand capture the current pose into the threshold and the marker, minimum and
 * maximum points, which are then saved through SensorPositionsConfig.
 */
package mitavel.scholz.marine.agent.abajour;

import java.awt.Color;
import java.util.List;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.output.dmx.OpenDMXOutputManager;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;

import processing.core.PVector;

/**
 * Controla um abajour com um sistema de dimmer calibrado.
 * 
 */
public class Abajour extends Element
{

    // --- Parâmetros configuráveis

    public static final int PARAM_ON_OFF_JOINT_A = 1;

    /**
     * Parameter ids double as keys into the inherited parameters map; readParameters looks each
     * one up by the same id, so each constant must stay unique.
     */
    public static final int PARAM_ON_OFF_JOINT_B = 2;

    public static final int PARAM_ON_OFF_POLICY = 3;

    public static final int PARAM_ON_OFF_KEY = 4;

    public static final int PARAM_DIMMER_JOINT = 5;

    public static final int PARAM_DIMMER_MARKER_RADIUS = 6;

    public static final int PARAM_DIMMER_MAX_DELTA = 7;

    public static final int PARAM_DIMMER_MARKER_KEY = 8;

    public static final int PARAM_DIMMER_MIN_KEY = 9;

    public static final int PARAM_DIMMER_MAX_KEY = 10;

    public static final int PARAM_CHANNELS = 11;

    public static final int PARAM_COMMAND_TIMEOUT = 12;

    public static final int PARAM_TURN_ON_DEBUG = 13;

    public static final int PARAM_CALIBRATION_MODE = 14;

    public static final int PARAM_MARKER_FILE = 15;

    // --- Variáveis de estado (valores configuráveis)

    protected JointEnum onOffJointA;

    protected JointEnum onOffJointB;

    /**
     * True means the on/off toggle fires when the live joint distance is at or above the
     * calibrated distance; false means at or below.
     */
    protected boolean onOffPolicyGT;

    protected int onOffKey;

    protected JointEnum dimmerJoint;

    /**
     * Held in pixels, not metres: readParameters multiplies the metre value by the device
     * pixels-per-unit ratio.
     */
    protected float dimmerMarkerRadius;

    /**
     * Largest change in intensity allowed in one dimmer step; with 10, going from 255 towards a
     * target of 100 yields 245 on that step.
     */
    protected int dimmerMaxDelta;

    /**
     * Calibrated points are updated in place by calibrateDimmerPoint, so they must already hold
     * PVector instances before calibration or dimming runs.
     */
    protected PVector dimmerMin;

    protected PVector dimmerMax;

    protected PVector dimmerMarker;

    protected int dimmerMarkerKey;

    protected int dimmerMinKey;

    protected int dimmerMaxKey;

    protected String configFile;

    protected int numChannels;

    protected List<Integer> channelsMapping;

    /**
     * Starts empty so the first readParameters call sees a change and parses the configured list,
     * unless that list is itself empty.
     */
    protected String channelsMappingStr = "";

    protected int commandTimeout;

    protected boolean turnOnDebug;

    protected boolean calibrationMode;

    // --- Variáveis de estado (auxiliares em tempo real)

    protected OpenDMXOutputManager dmxManager;

    protected SensorPositionsConfig config;

    /**
     * Timestamp of the last toggle; updateOnOff ignores the distance until commandTimeout
     * milliseconds have passed since it.
     */
    protected long lastOnOffTrigger;

    protected long lastDimmerTrigger;

    /**
     * Set on the first update in which the abdomen is inside the marker radius; intensity changes
     * only after it has stayed set longer than commandTimeout.
     */
    protected boolean dimmerOverMarker;

    /**
     * Current lamp level sent to DMX: 0 means off, the toggle jumps to 255, and the dimmer maps
     * into 1..255.
     */
    protected int abajourIntensity;

    /**
     * Calibrated on/off threshold; Float.MAX_VALUE marks it as not yet calibrated.
     */
    protected float onOffDistance;

    protected float onOffRealtimeDistance;

    protected float ppu;

    // --- Constantes auxiliares

    private final long PERFORMER_TIMEOUT = 2000;

    private final int DMX_UNIVERSE = 0;

    private final int DMX_MAX_CHANNELS = 16;

    private final int DMX_SLEEP_INTERVAL = 1;

    private final int MAX_ABAJOUR_INTENSITY = 255;

    private final int MIN_ABAJOUR_INTENSITY = 0;

    private final JointEnum DIMMER_MARKER_JOINT = JointEnum.ABDOMEN;

    /**
     * Construtor padrão.
     */
    public Abajour()
    {
        super.setAuthor("Joana Exemplo");
        super.setDescription("Este elemento controla um abajour.");
        super.setName("Abajour");
        super.setVersion("1.0.0");

        // configuração de posições dos sensores virtuais
        config = new SensorPositionsConfig(this);

        // Joint lists in each selection parameter come from this list, and the defaults are its
        // first or second entry.
        List<JointEnum> allJoints = JointEnum.getAsList();

        SelectionParameter onOffJointAParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST, PARAM_ON_OFF_JOINT_A, "On/Off Articulação A",
                        "Primeira das articulações a ser considerada na regra para ligar/desligar o abajour.", allJoints.get(0),
                        allJoints.get(0), allJoints, "name", new JointEnumSerializer());

        SelectionParameter onOffJointBParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST, PARAM_ON_OFF_JOINT_B, "On/Off Articulação B",
                        "Segunda das articulações a ser considerada na regra para ligar/desligar o abajour.",
                        allJoints.get(1), allJoints.get(1), allJoints, "name", new JointEnumSerializer());

        FlagParameter onOffPolicyParam = new FlagParameter(InputTypeEnum.SWITCH, PARAM_ON_OFF_POLICY, "On/Off Maior ou Igual",
                        "Ativa função ON/OFF se distância entre articulações for maior ou igual à distância calibrada, caso contrário, ativa se for menor ou igual.",
                        true, true);

        NumberParameter onOffKeyParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_ON_OFF_KEY,
                        "On/Off Tecla Calibr.", "Tecla que calibra a distância limite para ligar/desligar o abajour.", 1,
                        1, 0, 9);

        SelectionParameter dimmerJointParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST, PARAM_DIMMER_JOINT,
                        "Dimmer Articulação", "Articulação utilizada para controlar o dimmer do abajour.", allJoints.get(0),
                        allJoints.get(0), allJoints, "name", new JointEnumSerializer());

        // Radius is entered in metres; it is scaled to pixels on every readParameters call.
        NumberParameter parameter5b = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_DIMMER_MARKER_RADIUS, "Dimmer Raio",
                        "Raio do marcador que ativa o controle de intensidade do abajour, em metros.", 0.5F, 0.5F, 0F,
                        2.0F);

        NumberParameter dimmerMaxDeltaParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_DIMMER_MAX_DELTA, "Dimmer Anti-Ruído",
                        "Variação de intensidade máxima em um ciclo, para evitar ruídos.", 10, 10, 0F, 255.0F);

        NumberParameter dimmerMarkerKeyParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_DIMMER_MARKER_KEY,
                        "Dimmer Tecla Marcador",
                        "Tecla que calibra a posição do marcador virtual para regulagem de intensidade do abajour com dimmer.",
                        1, 1, 0, 9);

        NumberParameter dimmerMinKeyParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_DIMMER_MIN_KEY, "Dimmer Tecla Mínimo",
                        "Tecla que calibra a posição inferior do dimmer (intensidade mínima), usando a articulação escolhida para controle do dimmer.",
                        1, 1, 0, 9);

        NumberParameter dimmerMaxKeyParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_DIMMER_MAX_KEY,
                        "Dimmer Tecla Máximo",
                        "Tecla que calibra a posição superior do dimmer (intensidade máxima), usando a articulação escolhida para controle do dimmer.",
                        1, 1, 0, 9);

        // Default range expands to channels 1 through 16 when parsed by DMXUtil.parseChannels.
        TextParameter channelsParam = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_CHANNELS, "Lista de Canais",
                        "Lista de canais, separados por vírgula. Intervalos de canais separados por hifem. Máximo 18 canais.",
                        "1-16", "1-16");

        NumberParameter parameterX = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_COMMAND_TIMEOUT,
                        "Timeout de Comando",
                        "Tempo, em milisegundos, para ativar um novo comando, após um comando bem sucedido.", 2000, 2000,
                        0, 5000);

        FlagParameter parameterY = new FlagParameter(InputTypeEnum.SWITCH, PARAM_TURN_ON_DEBUG, "Modo Debug",
                        "Ativa função debug, pintando na tela o resultado da ativação.", true, true);

        FlagParameter parameterW = new FlagParameter(InputTypeEnum.SWITCH, PARAM_CALIBRATION_MODE, "Modo Calibração",
                        "Reconhece comandos numéricos para calibragem do elemento.", true, true);

        TextParameter parameterV = new TextParameter(InputTypeEnum.FILE_PATH, PARAM_MARKER_FILE, "Configurações",
                        "Arquivo texto que contém a configuração da posição dos sensores virtuais.", "C:\\marine\\abajour.txt",
                        "C:\\marine\\abajour.txt");

        // Registration under the PARAM_* ids is what lets readParameters find each parameter again
        // with the matching cast.
        super.parameters.put(PARAM_ON_OFF_JOINT_A, onOffJointAParam);
        super.parameters.put(PARAM_ON_OFF_JOINT_B, onOffJointBParam);
        super.parameters.put(PARAM_ON_OFF_POLICY, onOffPolicyParam);
        super.parameters.put(PARAM_ON_OFF_KEY, onOffKeyParam);
        super.parameters.put(PARAM_DIMMER_JOINT, dimmerJointParam);
        super.parameters.put(PARAM_DIMMER_MARKER_RADIUS, parameter5b);
        super.parameters.put(PARAM_DIMMER_MAX_DELTA, dimmerMaxDeltaParam);
        super.parameters.put(PARAM_DIMMER_MARKER_KEY, dimmerMarkerKeyParam);
        super.parameters.put(PARAM_DIMMER_MIN_KEY, dimmerMinKeyParam);
        super.parameters.put(PARAM_DIMMER_MAX_KEY, dimmerMaxKeyParam);
        super.parameters.put(PARAM_CHANNELS, channelsParam);
        super.parameters.put(PARAM_COMMAND_TIMEOUT, parameterX);
        super.parameters.put(PARAM_TURN_ON_DEBUG, parameterY);
        super.parameters.put(PARAM_CALIBRATION_MODE, parameterW);
        super.parameters.put(PARAM_MARKER_FILE, parameterV);
    }

    /**
     * Lê parâmetros.
     * 
     */
    private void readParameters()
    {
        // guardando parâmetros-chave em variáveis de controle
        String previousChannelsMappingStr = channelsMappingStr;

        // obtendo 'pixels per unit' da configuração do sistema
        ppu = PerformanceFacade.getInstance().getCalibrationManager().getDevicePPURatio();

        @SuppressWarnings("unchecked")
        SelectionParameter selParamOnOffJA = (SelectionParameter)super.parameters.get(PARAM_ON_OFF_JOINT_A);
        onOffJointA = (JointEnum)selParamOnOffJA.getValue();

        @SuppressWarnings("unchecked")
        SelectionParameter selParamOnOffJB = (SelectionParameter)super.parameters.get(PARAM_ON_OFF_JOINT_B);
        onOffJointB = (JointEnum)selParamOnOffJB.getValue();

        FlagParameter onOffPolicyFlag = (FlagParameter)super.parameters.get(PARAM_ON_OFF_POLICY);
        onOffPolicyGT = onOffPolicyFlag.getValue();

        NumberParameter intParamOnOffKey = (NumberParameter)super.parameters.get(PARAM_ON_OFF_KEY);
        onOffKey = (int)intParamOnOffKey.getValue();

        @SuppressWarnings("unchecked")
        SelectionParameter selParamDimmerJoint = (SelectionParameter)super.parameters.get(PARAM_DIMMER_JOINT);
        dimmerJoint = (JointEnum)selParamDimmerJoint.getValue();

        NumberParameter floatParamDimmerMarkerRadius = (NumberParameter)super.parameters
                        .get(PARAM_DIMMER_MARKER_RADIUS);
        dimmerMarkerRadius = floatParamDimmerMarkerRadius.getValue();
        // Scaling the freshly read value each call keeps the radius from compounding; with a 0.5 m
        // radius and a ratio of 400, the radius becomes 200.
        dimmerMarkerRadius *= ppu; // adaptando raio à configuração do sistema

        NumberParameter intParamDimmerMaxDirection = (NumberParameter)super.parameters.get(PARAM_DIMMER_MAX_DELTA);
        dimmerMaxDelta = (int)intParamDimmerMaxDirection.getValue();

        NumberParameter intParamDimmerMarkerKey = (NumberParameter)super.parameters.get(PARAM_DIMMER_MARKER_KEY);
        dimmerMarkerKey = (int)intParamDimmerMarkerKey.getValue();

        NumberParameter intParamDimmerMinKey = (NumberParameter)super.parameters.get(PARAM_DIMMER_MIN_KEY);
        dimmerMinKey = (int)intParamDimmerMinKey.getValue();

        NumberParameter intParamDimmerMaxKey = (NumberParameter)super.parameters.get(PARAM_DIMMER_MAX_KEY);
        dimmerMaxKey = (int)intParamDimmerMaxKey.getValue();

        TextParameter strParamChannels = (TextParameter)super.parameters.get(PARAM_CHANNELS);
        channelsMappingStr = strParamChannels.getValue();

        NumberParameter intParamCommandTimeout = (NumberParameter)super.parameters.get(PARAM_COMMAND_TIMEOUT);
        commandTimeout = (int)intParamCommandTimeout.getValue();

        FlagParameter booleanParamDebugMode = (FlagParameter)super.parameters.get(PARAM_TURN_ON_DEBUG);
        turnOnDebug = booleanParamDebugMode.getValue();

        FlagParameter booleanParamCalibrationMode = (FlagParameter)super.parameters.get(PARAM_CALIBRATION_MODE);
        calibrationMode = booleanParamCalibrationMode.getValue();

        TextParameter strParamAbajourMarkerFile = (TextParameter)super.parameters.get(PARAM_MARKER_FILE);
        configFile = strParamAbajourMarkerFile.getValue();

        // analisar alterações: lista de canais
        if (previousChannelsMappingStr != null && channelsMappingStr != null)
        {
            // Comparison ignores case, and an unchanged list keeps the existing channelsMapping,
            // so parsing and its console output happen only on edits. For example, "1-3,5" gives
            // channels [1,2,3,5] and numChannels 4.
            if (!previousChannelsMappingStr.equalsIgnoreCase(channelsMappingStr))
            {
                // a cada alteração no parâmetro String, analisamos o conteúdo
                channelsMapping = DMXUtil.parseChannels(channelsMappingStr, ",", "-");
                if (channelsMapping != null)
                {
                    numChannels = channelsMapping.size();
                }
                else
                {
                    numChannels = 0;
                }
            }
        }
    }

    /**
     * Inicializa objetos necessários para execução.
     * 
     */
    public void setup()
    {
        // inicializando monitor de commando
        onOffDistance = Float.MAX_VALUE;
        // Zero lets the first on/off check pass the timeout test straight away.
        lastOnOffTrigger = 0;

        // inicializando monitor do dimmer
        lastDimmerTrigger = 0;
        // Starting outside the marker means the abdomen must enter the radius and then stay there
        // past commandTimeout before the dimmer reacts.
        dimmerOverMarker = false;

        // lendo dados de configuração e carregando dados de arquvo
        readParameters();
        // Parameters are read before the file steps, which may depend on the configured file path.
        config.createOrUpdateConfigurationsFile();
        config.loadInformationFromTextFile();
    }

    /**
     * Atualiza cenário.
     * 
     */
    public void update()
    {
        // lendo dados de configuração
        readParameters();

        // iniciando a comunicação com o USB-DMX
        if (dmxManager == null)
        {
            // Initialisation is attempted again on each update while dmxManager stays null, and
            // each failure prints its message and stack trace.
            try
            {
                dmxManager = OpenDMXOutputManager.init(DMX_UNIVERSE, DMX_MAX_CHANNELS, DMX_SLEEP_INTERVAL);
            }
            catch (Exception ex)
            {
                System.out.println("Please, check whether your DMX-USB interface is connected.");
                System.out.println("Message: " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        long now = System.currentTimeMillis();

        // obtendo articulações do performer e atualizando comando de dimmer e on/off
        PerformerPosition performer = FeaturesPool.getInstance().getPerformerPosition(PERFORMER_TIMEOUT);
        // Without a fresh pose both controls are skipped, but the last intensity is still sent
        // below.
        if (performer != null)
        {
            updateOnOff(now, performer);
            // On/off runs first, so the dimmer never runs in the update that turned the lamp off;
            // it can run in the same update that turned it on at 255.
            if (abajourIntensity > 0)
            {
                updateDimmer(now, performer);
            }
        }

        // enviando intensidade para os canais definidos na configuração
        if (dmxManager != null && channelsMapping != null)
        {
            // Every channel gets the same intensity on every update, not just when the value
            // changes.
            for (Integer channel : channelsMapping)
            {
                dmxManager.setData(channel, abajourIntensity);
            }
        }
    }

    /**
     * Liga/desliga o abajour com base na distância entre as articulações selecionadas.
     * 
     */
    private void updateOnOff(long now, PerformerPosition performer)
    {
        // While the distance stays on the trigger side of the threshold, the lamp toggles again
        // each time commandTimeout elapses.
        if (now - lastOnOffTrigger > commandTimeout)
        {
            JointPosition onOffJointAPos = performer.getPosition(onOffJointA);
            JointPosition onOffJointBPos = performer.getPosition(onOffJointB);
            // A frame that lacks one of the joints has no distance to compare.
            if (onOffJointAPos == null || onOffJointBPos == null)
            {
                return;
            }

            // Y is zeroed so only the horizontal X/Z separation counts, matching how
            // calibrateDistance measures the threshold.
            PVector onOffA = new PVector(onOffJointAPos.getX(), 0, onOffJointAPos.getZ());
            PVector onOffB = new PVector(onOffJointBPos.getX(), 0, onOffJointBPos.getZ());

            onOffRealtimeDistance = Math.abs(PVector.dist(onOffA, onOffB));

            // Before calibration the threshold is Float.MAX_VALUE, so the at-or-above policy
            // cannot trigger, while the at-or-below policy triggers on any finite distance. With
            // at-or-above, a threshold of 300 and a live distance of 320, the lamp goes from 255
            // to 0, or from 0 to 255.
            boolean trigger = ((onOffPolicyGT == true && onOffRealtimeDistance >= onOffDistance) || (onOffPolicyGT == false && onOffRealtimeDistance <= onOffDistance));
            if (trigger)
            {
                // toggle
                if (abajourIntensity > 0)
                {
                    abajourIntensity = MIN_ABAJOUR_INTENSITY;
                }
                else
                {
                    abajourIntensity = MAX_ABAJOUR_INTENSITY;
                }
                // Only a toggle restarts the timeout; a non-triggering check leaves the timer
                // alone.
                lastOnOffTrigger = now;
            }
        }
    }

    /**
     * Atualiza intensidade do dimmer com base na distância a partir da articulação selecionada.
     * 
     */
    private void updateDimmer(long now, PerformerPosition performer)
    {
        // a ativação do comando é feita pela distância da articulação, em relação ao marcador (identificador).
        JointPosition dimmerMarkerPos = performer.getPosition(DIMMER_MARKER_JOINT);
        if (dimmerMarkerPos == null)
        {
            return;
        }

        PVector dimmerMarkerPosVector = new PVector(dimmerMarkerPos.getX(), dimmerMarkerPos.getY(),
                        dimmerMarkerPos.getZ());
        // Marker distance uses all three axes, unlike the horizontal on/off distance.
        float dist = Math.abs(PVector.dist(dimmerMarkerPosVector, dimmerMarker));

        if (dist <= dimmerMarkerRadius)
        {
            if (dimmerOverMarker == true)
            {
                // lastDimmerTrigger is set only on entry, so once the dwell time has passed, every
                // later update inside the radius adjusts intensity.
                if (now - lastDimmerTrigger > commandTimeout)
                {
                    // a mudança de intensidade é feita pela posição vertical da articulação selecionada
                    JointPosition dimmerJointPos = performer.getPosition(dimmerJoint);
                    if (dimmerJointPos == null)
                    {
                        return;
                    }

                    // Clamping to the calibrated min/max keeps the mapped value within 1..255.
                    float posY = dimmerJointPos.getY();
                    if (posY > dimmerMax.y)
                    {
                        posY = dimmerMax.y;
                    }
                    if (posY < dimmerMin.y)
                    {
                        posY = dimmerMin.y;
                    }

                    // Result is cast to int, truncating any fraction. Mapping to 1 rather than 0
                    // keeps the lamp on, so the dimmer alone never switches it off.
                    int newIntensity = (int)Performance.map(posY, dimmerMin.y, dimmerMax.y, 1, 255);
                    // Limiting each step to dimmerMaxDelta smooths out noisy joint readings: a
                    // jump from 50 to 200 with delta 10 becomes 60.
                    if (abajourIntensity - newIntensity > dimmerMaxDelta)
                    {
                        newIntensity = abajourIntensity - dimmerMaxDelta;
                    }
                    else if (newIntensity - abajourIntensity > dimmerMaxDelta)
                    {
                        newIntensity = abajourIntensity + dimmerMaxDelta;
                    }
                    abajourIntensity = newIntensity;
                }
            }
            else
            {
                dimmerOverMarker = true;
                lastDimmerTrigger = now;
            }
        }
        else
        {
            // Leaving the radius resets the dwell, so re-entering restarts the commandTimeout
            // wait.
            dimmerOverMarker = false;
        }
    }

    /**
     * Pinta objetos na tela.
     * 
     */
    public void paint()
    {
        // All drawing is debug output and happens only when the debug flag is set.
        if (turnOnDebug)
        {
            performance.strokeWeight(1);

            if (abajourIntensity == 0)
            {
                performance.fill(Color.BLUE.getRGB());
                performance.stroke(Color.BLUE.getRGB());
                // A fixed 30-unit blue sphere marks the lamp as off; when on, the red sphere's
                // radius equals the intensity.
                performance.sphere(30);
            }
            else
            {
                performance.fill(Color.RED.getRGB());
                performance.stroke(Color.RED.getRGB());
                performance.sphere(abajourIntensity);
            }

            // linha que representa a distância de ativação para Ligar/Desligar
            performance.strokeWeight(3);
            // Before calibration onOffDistance is Float.MAX_VALUE, so this draws a very long red
            // line.
            if (onOffDistance > 0)
            {
                performance.stroke(Color.RED.getRGB());
                performance.line(0, 0, 0, onOffDistance, 0, 0);
            }
            else
            {
                performance.stroke(Color.BLUE.getRGB());
                performance.line(0, 0, 0, 500, 0, 0);
            }

            // linha que representa a distância de ativação atual
            if (onOffRealtimeDistance > onOffDistance)
            {
                performance.stroke(Color.BLUE.getRGB());
            }
            else if (onOffRealtimeDistance < onOffDistance)
            {
                performance.stroke(Color.GREEN.getRGB());
            }
            performance.line(0, 20, 0, onOffRealtimeDistance, 20, 0);
        }
    }

    /**
     * Desliga todos os canais.
     * 
     */
    public void destroy()
    {
        if (dmxManager != null)
        {
            // Channels are zeroed before exit so the lamp is left dark, and clearing the reference
            // lets a later update open the link again.
            turnOffAllLamps();
            dmxManager.exit();
            dmxManager = null;
        }
    }

    /**
     * Desliga todos os canais.
     * 
     */
    private void turnOffAllLamps()
    {
        if (dmxManager != null && channelsMapping != null)
        {
            for (Integer channel : channelsMapping)
            {
                dmxManager.setData(channel, 0);
            }
        }
    }

    /**
     * Calibra os dados de acordo com a configuração atual.
     * 
     * @param command número da função.
     * @param param dados extras para a funçaõ.
     */
    public void fireCommand(int command, Object... param)
    {
        // Commands are ignored outside calibration mode. Inside it, the sensor positions are saved
        // after every command, even one that matched no key.
        if (calibrationMode)
        {
            calibrate(command);
            config.saveSensorPositionsToTextFile();
        }
    }

    /**
     * Calibra os dados de acordo com avaliação atual do performer.
     * 
     * @param command número da função.
     */
    public void calibrate(int command)
    {
        long now = System.currentTimeMillis();

        System.out.println(now + ": [Abajour] Calibration starting...");
        System.out.println(now + ": Keys:\n\tOn/Off: " + onOffKey + "\n\tDimmer Marker: " + dimmerMarkerKey + "\n\tDimmer Min: " + dimmerMinKey + "\n\tDimmer Max: " + dimmerMaxKey);

        // obtendo articulações do performer e atualizando dimmer 
        PerformerPosition performerPosition = FeaturesPool.getInstance().getPerformerPosition(PERFORMER_TIMEOUT);
        if (performerPosition != null)
        {
            // Keys are tested independently, not as else-if: with the defaults all set to 1,
            // command 1 calibrates the marker, the min, the max and the on/off distance in one
            // call.
            if (command == dimmerMarkerKey)
            {
                System.out.println(now + ": Calibrating dimmer marker...");
                // Marker uses the fixed abdomen joint, while min and max use the configurable
                // dimmer joint.
                calibrateDimmerPoint(performerPosition, dimmerMarker, DIMMER_MARKER_JOINT);
            }
            if (command == dimmerMinKey)
            {
                System.out.println(now + ": Calibrating dimmer min position...");
                calibrateDimmerPoint(performerPosition, dimmerMin, dimmerJoint);
            }
            if (command == dimmerMaxKey)
            {
                System.out.println(now + ": Calibrating dimmer max position...");
                calibrateDimmerPoint(performerPosition, dimmerMax, dimmerJoint);
            }
            if (command == onOffKey)
            {
                System.out.println(now + ": Calibrating on/off distance...");
                // A failed read returns Float.MAX_VALUE, which puts the threshold back into its
                // uncalibrated state.
                onOffDistance = calibrateDistance(performerPosition, onOffJointA, onOffJointB);
            }

        }
        else
        {
            System.out.println(now + ": Could not read performer data.");
        }
    }

    /**
     * Calibra ponto de dimmer com base no parâmetro jointEnum.
     * 
     */
    private void calibrateDimmerPoint(PerformerPosition performerPosition, PVector dimmerPoint, JointEnum pointJoint)
    {
        JointPosition joint = performerPosition.getPosition(pointJoint);
        if (joint != null)
        {
            // Fields are written into the existing vector rather than replacing it, so any other
            // holder of the same PVector sees the new point; a joint that cannot be read leaves
            // the old values intact.
            dimmerPoint.x = joint.getX();
            dimmerPoint.y = joint.getY();
            dimmerPoint.z = joint.getZ();
            System.out.println("Dimmer Point with " + pointJoint.getName() + " set to: " + dimmerPoint.x + "; " + dimmerPoint.y + "; " + dimmerPoint.z);
        }
        else
        {
            System.out.println("Could not read joint data.");
        }
    }

    /**
     * Calibra distância com base nos parâmetros JointEnum.
     * 
     */
    private float calibrateDistance(PerformerPosition performerPosition, JointEnum jointA, JointEnum jointB)
    {
        JointPosition jointPosA = performerPosition.getPosition(jointA);
        JointPosition jointPosB = performerPosition.getPosition(jointB);

        if (jointPosA != null && jointPosB != null)
        {
            // Y is dropped so the threshold is a horizontal X/Z distance, the same measure
            // updateOnOff compares against.
            PVector pointA = new PVector(jointPosA.getX(), 0, jointPosA.getZ());
            PVector pointB = new PVector(jointPosB.getX(), 0, jointPosB.getZ());

            float distance = Math.abs(PVector.dist(pointA, pointB));

            System.out.println("Distance set to: " + distance);

            return distance;
        }
        else
        {
            System.out.println("Could not read joints data.");
        }

        return Float.MAX_VALUE;
    }
}
