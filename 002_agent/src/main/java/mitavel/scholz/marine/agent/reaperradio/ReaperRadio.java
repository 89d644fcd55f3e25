package mitavel.scholz.marine.agent.reaperradio;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.output.osc.DefaultOSCFloatOutputMessage;
import mitavel.scholz.marine.core.output.osc.OSCOutputManager;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;

import processing.core.PVector;

/**
 * Cycles Reaper tracks over OSC: when the hips stay within a calibrated marker and a joint rule
 * holds, the next track is unmuted and all others muted.
 */
public class ReaperRadio extends Element {
	
	/** Índice do parâmetro de articulação 'A' para troca de faixas. */
	public static final int PARAM_NEXT_JOINT_A = 1;
	
	/** Índice do parâmetro de articulação 'B' para troca de faixas. */
	public static final int PARAM_NEXT_JOINT_B = 2;
	
	/** Índice do parâmetro de eixo de análise para troca de faixas. */
	public static final int PARAM_NEXT_AXIS = 3;
	
	/** Índice do parâmetro de verificação 'A' maior igual 'B' para troca de faixas. */
	public static final int PARAM_NEXT_POLICY_GT = 4;
	
	/** Índice do parâmetro número total de faixas para trocas. */
	public static final int PARAM_NEXT_TOTAL_TRACKS = 5;
	
	/** Índice do parâmetro de raio do marcador para trocas. */
	public static final int PARAM_NEXT_MARKER_RADIUS = 6;
	
	/** Índice do parâmetro de tecla de calibração para troca. */
	public static final int PARAM_NEXT_MARKER_KEY = 7;
	
	/** Índice do parâmetro de tempo entre ativações da troca de faixa. */
	public static final int PARAM_COMMAND_TIMEOUT = 8;
	
	/** Índice do parâmetro do IP do servidor Reaper. */
	public static final int PARAM_REAPER_IP = 9;
	
	/** Índice do parâmetro da porta do servidor Reaper. */
	public static final int PARAM_REAPER_PORT = 10;
	
	/** Índice do parâmetro de ativação de debug. */
	public static final int PARAM_TURN_ON_DEBUG = 11;
	
	/** Índice do parâmetro de ativação de modo de calibração. */
	public static final int PARAM_CALIBRATION_MODE = 12;
	
	/** Índice do parâmetro de arquivo de calibração. */
	public static final int PARAM_CONFIG_FILE = 13;
	
	
	// PARAMETROS CONFIGURAVEIS
	/** Articulação A da regra de troca de faixa do Reaper. */
	protected JointEnum nextJointA;
	
	/** Articulação B da regra de troca de faixa do Reaper. */
	protected JointEnum nextJointB;
	
	/** Eixo de análise da regra de troca de faixas do Reaper. */
	protected String nextAxis;
	
	/** Indica se a regra de troca de faixas dispara quando A é maior ou igual a B (senão, menor ou igual). */
	protected boolean nextPolicyGT;
	
	/** Número de faixas que o mixer vai fazer o ciclo. */
	protected int nextTotalTracks;
	
	/** Raio do marcador de posição (em metros) para disparo da troca de faixas. */
	protected float nextMarkerRadius;
	
	/** Tecla que captura a posição do marcador de posição para disparo da troca de faixas. */
	protected int nextMarkerKey;
	
	/** Tempo determinando o intervalo de comandos entre mudanças de faixa. */
	protected int commandTimeout;
	
	/** IP do servidor Reaper. */
	protected String reaperIP;
	
	/** Porta do servidor Reaper. */
	protected int reaperPort;
	
	/** Ativa o modo de debug, desenhando uma caixa na tela enquanto as mensagens de um comando são enviadas. */
	protected boolean turnOnDebug;
	
	/** Ativa o modo de calibragem, reconhecendo o comando numérico da tecla de calibração. */
	protected boolean calibrationMode;
	
	/** Arquivo de calibração do elemento. */
	protected String configFile;
	

	/** Gerenciador de mensagens para enviar ao Reaper. */
	protected OSCOutputManager oscManager;
	
	/** Taxa de pixels por unidade - será usado para converter as medidas em metros para medidas em pixels. **/
	protected float ppu;

	/** Gerenciador de configurações em arquivo de calibração. */
	protected Configurations config;
	
	
	// ATRIBUTOS CONTROLES UTILIZADOS NO FUNCIONAMENTO
	/** Momento no tempo da útima vez que um comando de alteração foi ativado com sucesso. */
	protected long lastCommandTrigger = 0;
	
	/** Posição do marcador para troca de faixas. */
	protected PVector nextMarker;
	
	/** Faixa atual tocando (entre 0 e total-1). */
	protected int currentTrack;
	
	/** Tentativas de disparo de mensagens por OSC. */
	protected int lastDeliveryAttempt = Integer.MAX_VALUE;
	
	/** Indica se o performer está em cima do marcador em execução. */
	protected boolean isOverMarker = false;
	
	
	// CONSTANTES DE TEMPO
	/** Tempo máximo de validade dos dados de posição do performer. */
	private final long PERFORMER_TIMEOUT = 2000;
	
	/** Tempo para que o pool de mensagens OSC espere antes de enviar mais uma mensagem ao servidor. */
	private final long OSC_SLEEP_TIME = 10;
	
	/** Quantas vezes a mesma mensagem vai ser enviada ao servidor. */
	private final int OSC_DELIVERY_ATTEMPTS = 5;
	
	/** Articulação padrão responsável por ser o marcador para troca de faixas. */
	private final JointEnum NEXT_MARKER_JOINT = JointEnum.HIPS;
	
	
	/**
	 * Construtor do objeto.
	 */
	public ReaperRadio() {
		super.setAuthor("Jane Doe");
		super.setDescription("Controle de mudança de faixa no Reaper.");
		super.setName("Reaper Radio");
		super.setVersion("1.0.0");
		
		// Configurations keeps a reference to this element, so it must be built before setup()
		// reads configFile.
		this.config = new Configurations(this);
		this.oscManager = new OSCOutputManager();

		List<JointEnum> allJoints = JointEnum.getAsList();
		List<String> allAxis = new ArrayList<String>();
		allAxis.add("X"); allAxis.add("Y"); allAxis.add("Z");
		
		SelectionParameter nextJointAParam = new SelectionParameter<JointEnum>(InputTypeEnum.SELECTION_LIST, PARAM_NEXT_JOINT_A, "Articulação A"					, "Primeira das articulações a ser considerada na regra para mudar de faixa."							, allJoints.get(0), allJoints.get(0), allJoints	, "name", new JointEnumSerializer());
		SelectionParameter nextJointBParam = new SelectionParameter<JointEnum>(InputTypeEnum.SELECTION_LIST, PARAM_NEXT_JOINT_B, "Articulação B"					, "Segunda das articulações a ser considerada na regra para mudar de faixa."							, allJoints.get(1), allJoints.get(1), allJoints, "name", new JointEnumSerializer());
		SelectionParameter nextAxisParam = new SelectionParameter<  String  >(InputTypeEnum.SELECTION_LIST, PARAM_NEXT_AXIS	  , "Eixo"							, "Eixo de comparação dos valores das articulações para disparo da regra de mudança de faixa."		, allAxis.get(0) , allAxis.get(0) , allAxis  , "toString", new StringSerializer());
		FlagParameter        nextPolicyGtParam = new FlagParameter		(InputTypeEnum.SWITCH, PARAM_NEXT_POLICY_GT			, "Maior ou Igual"   			, "Ativa função de mudança de faixa se o valor do eixo selecionado da articulação A for maior ou igual ao valor do mesmo eixo na articulação B." 	, true, true);
		// Minimum of 1 keeps the modulo in updateNext from dividing by zero.
		NumberParameter		 nextTotalTracksParam = new NumberParameter	(InputTypeEnum.INTEGER_SLIDER, PARAM_NEXT_TOTAL_TRACKS, "Número de Faixas"			, "Número total de faixas em que vai se realizar o ciclo."															, 1F, 1F, 1F, 16F);
		NumberParameter		 nextMarkerRadiusParam = new NumberParameter	(InputTypeEnum.FLOAT_SLIDER  , PARAM_NEXT_MARKER_RADIUS, "Raio do Marcador"     	  , "Raio do marcador, em metros."																		, 0F, 0F, 0F, 5F);
		NumberParameter		 nextMarkerKeyParam = new NumberParameter	(InputTypeEnum.INTEGER_SLIDER, PARAM_NEXT_MARKER_KEY  , "Calibr. Marcador Tecla", "Tecla que calibra o marcador de posição na qual a mudança de faixa fica ativa."							, 1F, 1F, 0F, 9F);
		NumberParameter		 commandTimeoutParam = new NumberParameter	(InputTypeEnum.INTEGER_SLIDER, PARAM_COMMAND_TIMEOUT  , "Timeout de Comando"	  , "Tempo, em milisegundos, para ativar um novo comando, após um comando bem sucedido."			  , 2000F, 2000F, 0F, 5000F);
		TextParameter        reaperIpParam = new TextParameter	(InputTypeEnum.TEXT_BOX, PARAM_REAPER_IP, 			  "IP Reaper", 		   "IP da máquina que executa o Reaper, no formato 'x.x.x.x'.", "255.255.255.255", "255.255.255.255");
		NumberParameter		 reaperPortParam = new NumberParameter	(InputTypeEnum.INTEGER_SLIDER, PARAM_REAPER_PORT,    "Porta Reaper",      "Porta na qual o Reaper está escutando as mensagens OSC.", 7000F, 7000F, 1F, 15000F);
		FlagParameter		 turnOnDebugParam = new FlagParameter	(InputTypeEnum.SWITCH, PARAM_TURN_ON_DEBUG		, 	"Modo Debug", "Ativa função debug, pintando na tela o resultado da ativação.", true, true);
		FlagParameter		 calibrationModeParam = new FlagParameter	(InputTypeEnum.SWITCH, PARAM_CALIBRATION_MODE	, 	"Modo Calibração", "Reconhece comandos numéricos para calibragem do elemento.", true, true);
		TextParameter configFileParam = new TextParameter(InputTypeEnum.FILE_PATH, PARAM_CONFIG_FILE, "Configurações",
				"Arquivo texto que contém as configurações da calibragem realizada.", "C:\\marine\\reaperradio.txt", "C:\\marine\\reaperradio.txt");				

		super.parameters.put(PARAM_NEXT_JOINT_A 	 , nextJointAParam);
		super.parameters.put(PARAM_NEXT_JOINT_B 	 , nextJointBParam);
		super.parameters.put(PARAM_NEXT_AXIS		 , nextAxisParam);
		super.parameters.put(PARAM_NEXT_POLICY_GT 	 , nextPolicyGtParam);
		super.parameters.put(PARAM_NEXT_TOTAL_TRACKS , nextTotalTracksParam);
		super.parameters.put(PARAM_NEXT_MARKER_RADIUS, nextMarkerRadiusParam);
		super.parameters.put(PARAM_NEXT_MARKER_KEY	 , nextMarkerKeyParam);
		super.parameters.put(PARAM_COMMAND_TIMEOUT	 , commandTimeoutParam);
		super.parameters.put(PARAM_REAPER_IP		 , reaperIpParam);
		super.parameters.put(PARAM_REAPER_PORT		 , reaperPortParam);
		super.parameters.put(PARAM_TURN_ON_DEBUG	 , turnOnDebugParam);
		super.parameters.put(PARAM_CALIBRATION_MODE	 , calibrationModeParam);
		super.parameters.put(PARAM_CONFIG_FILE	 	 , configFileParam);
	}
	
	/**
	 * Método que lê todos os parâmetros ajustáveis.
	 */
	@SuppressWarnings("unchecked")
	private void readParameters() {
		// Runs every update, so parameter changes made during the performance take effect on the
		// next frame.
		ppu = PerformanceFacade.getInstance().getCalibrationManager().getDevicePPURatio();
		
		nextJointA      = ((SelectionParameter<JointEnum>)super.parameters.get(PARAM_NEXT_JOINT_A))	   .getValue();
		nextJointB      = ((SelectionParameter<JointEnum>)super.parameters.get(PARAM_NEXT_JOINT_B))	   .getValue();
		nextAxis        = ((SelectionParameter<String>)   super.parameters.get(PARAM_NEXT_AXIS))       .getValue();
		nextPolicyGT    =              ((FlagParameter)   super.parameters.get(PARAM_NEXT_POLICY_GT))  .getValue();
		nextTotalTracks = (int)    ((NumberParameter) super.parameters.get(PARAM_NEXT_TOTAL_TRACKS)) .getValue();
		// The radius is entered in metres and converted to pixels here, e.g. 0.5 m with a ppu of
		// 200 gives 100.
		nextMarkerRadius=          ((NumberParameter) super.parameters.get(PARAM_NEXT_MARKER_RADIUS)).getValue() * ppu;
		nextMarkerKey   = (int)    ((NumberParameter) super.parameters.get(PARAM_NEXT_MARKER_KEY))  .getValue();
		commandTimeout  = (int)    ((NumberParameter) super.parameters.get(PARAM_COMMAND_TIMEOUT))  .getValue();	
		reaperIP	 	=              ((TextParameter)   super.parameters.get(PARAM_REAPER_IP))         . getValue();
		reaperPort      = (int)    ((NumberParameter) super.parameters.get(PARAM_REAPER_PORT))      .getValue();
		turnOnDebug     =		   ((FlagParameter)   super.parameters.get(PARAM_TURN_ON_DEBUG))	 . getValue();
		calibrationMode =		   ((FlagParameter)   super.parameters.get(PARAM_CALIBRATION_MODE))	 . getValue();
		configFile      = ((TextParameter) super.parameters.get(PARAM_CONFIG_FILE)) .getValue();
		
		// Retargets the OSC manager on each call with the current IP and port.
		oscManager.setTarget(reaperIP, reaperPort);
	}
	
	/**
	 * Inicia as configurações do elemento.
	 * @see mitavel.scholz.marine.core.performance.element.Element#setup()
	 */
	@Override
	public void setup() {
		// readParameters must run first because the configuration file path comes from the
		// parameters.
		readParameters();
		config.createOrUpdateConfigurationsFile();
		config.loadInformationFromTextFile();
		// Spaces out successive OSC sends by OSC_SLEEP_TIME milliseconds.
		oscManager.setSleepInterval(OSC_SLEEP_TIME);
	}
	
	/**
	 * Atualiza o estado da faixa, soltando os comandos OSC.
	 * @see mitavel.scholz.marine.core.performance.element.Element#update()
	 */
	@Override
	public void update() {
		readParameters();

		long now = System.currentTimeMillis();
		
		// Positions older than PERFORMER_TIMEOUT are treated as absent, in which case only pending
		// messages are resent.
		PerformerPosition performer = FeaturesPool.getInstance().getPerformerPosition(PERFORMER_TIMEOUT);
		
		if(performer != null) { 
			updateNext(now, performer);
		}
		
		sendMessages();
	}

	/**
	 * The first frame inside the marker only sets isOverMarker; a trigger needs a later frame
	 * still inside, so just walking in never switches tracks.
	 */
	private void updateNext(long now, PerformerPosition performer) {
		// NEXT - verificando ou não a próxima faixa...
		JointPosition nextMarkerPos = performer.getPosition(NEXT_MARKER_JOINT);
		if(nextMarkerPos == null) {
			return;
		}
		PVector nextMarkerPosVector = new PVector(nextMarkerPos.getX(), nextMarkerPos.getY(), nextMarkerPos.getZ());
		
		// Throws NullPointerException if no marker was loaded or calibrated.
		float dist = Math.abs(PVector.dist(nextMarkerPosVector, nextMarker));

		if(dist <= nextMarkerRadius) {
			if(isOverMarker) {
				// timeout
				if(now - lastCommandTrigger > commandTimeout) {
					JointPosition ppJointAPos = performer.getPosition(nextJointA);
					JointPosition ppJointBPos = performer.getPosition(nextJointB);
					if(ppJointAPos == null || ppJointBPos == null) {
						return;
					}
					
					float valueA = getValue(ppJointAPos);
					float valueB = getValue(ppJointBPos);
					
					// Equal values fire under either policy.
					boolean trigger = (nextPolicyGT && valueA >= valueB) || 
									  (!nextPolicyGT && valueA <= valueB);
					
					if(trigger) {
						// Wraps to 0 after the last track, e.g. with 4 tracks: 0, 1, 2, 3, 0.
						currentTrack = ++currentTrack % nextTotalTracks;
						lastCommandTrigger = now;
						// Resetting to 0 makes sendMessages repeat the full mute set on the next
						// OSC_DELIVERY_ATTEMPTS updates.
						lastDeliveryAttempt = 0;
					}
				} 
			} else {
				isOverMarker = true ;
			}
		} else {
			isOverMarker = false;
		}
	}

	private void sendMessages() {
		// enviando os OSCs com os comandos correspondentes...
		if(lastDeliveryAttempt < OSC_DELIVERY_ATTEMPTS) {
			// Reaper tracks are numbered from 1, so index i maps to track i + 1.
			for(int i = 0; i < nextTotalTracks; ++i) {
				if(i == currentTrack) {
					prepareUnmuteMessage(i + 1);
				} else {
					prepareMuteMessage(i + 1);
				}
			}
			
			// Counts this round; each round resends every mute state in case UDP drops packets.
			++lastDeliveryAttempt;
		}
	}

	private float getValue(JointPosition joint) {
		if(nextAxis.equalsIgnoreCase("X")) { return joint.getX(); } 
		else if(nextAxis.equalsIgnoreCase("Y")) { return joint.getY(); }
		else if(nextAxis.equalsIgnoreCase("Z")) { return joint.getZ(); }
		// Reached only for an axis outside X, Y and Z, making both values 0 and the comparison
		// always true.
		return 0F;
	}

	/**
	 * A value of 1 mutes the track on the /track/N/mute address.
	 */
	protected void prepareMuteMessage(int track) {
		oscManager.addMessage(new DefaultOSCFloatOutputMessage("/track/" + track + "/mute", 1f));
		oscManager.sendMessages();
	}

	protected void prepareUnmuteMessage(int track) {
		oscManager.addMessage(new DefaultOSCFloatOutputMessage("/track/" + track + "/mute", 0f));
		oscManager.sendMessages();
	}
	
	/**
	 * Pinta o resultado de ativação dos comandos, desenhando uma caixa amarela.
	 * @see mitavel.scholz.marine.core.performance.element.Element#paint()
	 */
	@Override
	public void paint() {
		// Draws the box only during the rounds in which a switch is still being resent.
		if(turnOnDebug && lastDeliveryAttempt < OSC_DELIVERY_ATTEMPTS) {
			performance.strokeWeight(3F);
			performance.fill(-256); 
			performance.stroke(-256);
			performance.box(1000F, 1000F, 1000F);
		}
	}

	/**
	 * Destroi as estruturas utilizadas pelo elemento. Típicamente fecha o pool de mensagens OSC.
	 * @see mitavel.scholz.marine.core.performance.element.Element#destroy()
	 */
	@Override
	public void destroy() {
		if(oscManager != null) {
			oscManager.destroy();
		}
	}

	/**
	 * Método que captura os comandos de calibração do elemento.
	 * @see mitavel.scholz.marine.core.performance.element.Element#fireCommand(int, java.lang.Object[])
	 */
	@Override
	public void fireCommand(int command, Object... param) {
		// Commands are ignored outside calibration mode; otherwise every command, matching or not,
		// rewrites the file.
		if(calibrationMode) {
			calibrate(command);
			config.saveConfigurationsToTextFile();
		}
 	}
	
	public void calibrate(int command) {
		System.out.println("[ReaperRadio] Calibration starting...");
		System.out.println("[ReaperRadio] Marker Key: " + nextMarkerKey);
		PerformerPosition performerPosition = FeaturesPool.getInstance().getPerformerPosition(PERFORMER_TIMEOUT);

		if(performerPosition != null) {
			// Only the configured key captures the current hips position as the new marker.
			if(command == nextMarkerKey) {
				JointPosition jointPos = performerPosition.getPosition(NEXT_MARKER_JOINT);
				nextMarker = new PVector(jointPos.getX(), jointPos.getY(), jointPos.getZ());
			} 
		} else {
			System.out.println("Could not read performer data.");
		}
	}
}
