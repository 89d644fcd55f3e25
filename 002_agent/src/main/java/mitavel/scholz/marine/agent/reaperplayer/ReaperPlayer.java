package mitavel.scholz.marine.agent.reaperplayer;

import java.util.List;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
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
import mitavel.scholz.marine.core.persistence.binary.FeatureSerializer;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;

import processing.core.PVector;

/**
 * Agente que controla a execução do Reaper através de OSC.
 */
public class ReaperPlayer extends Element {

	// Parâmetros
	public static final int PARAM_PLAY_PAUSE_JOINT_A = 1;	//enum
	public static final int PARAM_PLAY_PAUSE_JOINT_B = 2;	//enum
	public static final int PARAM_PLAY_PAUSE_POLICY = 3;	//flag
	/**
	 * Key range is 0 to 9, and fireCommand compares it with the command number.
	 */
	public static final int PARAM_PLAY_PAUSE_KEY = 4;		//number
	public static final int PARAM_STOP_PLAY_FEATURE = 5; 	//enum
	public static final int PARAM_STOP_PLAY_JOINT = 6; 		//enum
	public static final int PARAM_STOP_PLAY_POLICY = 7; 	//flag
	public static final int PARAM_STOP_PLAY_KEY = 8; 		//number
	public static final int PARAM_REAPER_IP = 9;			//String
	public static final int PARAM_REAPER_PORT = 10;			//number
	public static final int PARAM_COMMAND_TIMEOUT = 11;		//number
	public static final int PARAM_CONFIG_FILE = 12;			//String
	public static final int PARAM_TURN_ON_DEBUG = 13;		//flag
	public static final int PARAM_CALIBRATION_MODE = 14;	//flag

	// Configurações lidas dos parâmetros
	protected JointEnum playPauseJointA;			//Articulação A de play/pause
	protected JointEnum playPauseJointB;			//Articulação B de play/pause
	protected boolean playPausePolicyGT;			//Política de ativação da função Play/Pause
	protected int playPauseKey;						//Tecla do número Play/Pause
	protected Feature stopPlayFeature;				//Descritor utilizado em Stop/Play
	protected JointEnum stopPlayJoint;				//Articulação a ser considerada em Stop/Play
	protected boolean stopPlayPolicyGT;				//Política de ativação da função Stop/Play
	protected int stopPlayKey;						//Tecla do número Stop/Play
	protected String reaperIP;						//IP onde o Reaper está sendo executado
	protected int reaperPort;						//Porta para envio de mensagens OSC
	/**
	 * Range is 0 to 5000 ms, as set on the slider.
	 */
	protected int commandTimeout;					//Timeout em milisegundos para um novo comando
	protected String configFile;					//Arquivo de configurações do agente
	protected boolean turnOnDebug;					//Ativa modo debug, que pinta a tela com informações de apoio
	protected boolean calibrationMode;				//Ativa modo calibração

	protected OSCOutputManager oscManager;

	protected float ppu;							// Razão PPU do dispositivo
	protected Configurations config;

	/**
	 * Starts at 0, so the first command is allowed as soon as the epoch time is past
	 * commandTimeout, which is at once.
	 */
	protected long lastCommandTrigger = 0;			// Stamp do último comando enviado
	protected boolean isPlaying = false;	// Controle de pausa/play
	protected float playPauseRealtimeDistance;		// Medição da distância entre as articulações usadas no Pause/Play
	/**
	 * Starts at 0 until loaded from the config file or calibrated. With the GT policy and 0, any
	 * distance triggers.
	 */
	protected float playPauseThreshold;		// Valor de referência para a função Pause/Play
	protected float stopPlayRealtimeValue;			// Medição do valor do descritor usado em Stop/Play
	/**
	 * Starts at 0 until loaded from the config file or calibrated.
	 */
	protected float stopPlayThreshold;		// Valor de referência para a função Stop/Play
	/**
	 * Timeout passed to getPerformerPosition. Its exact meaning is decided by FeaturesPool.
	 */
	private final long PERFORMER_TIMEOUT = 2000; 	// 2 segundos
	private final long OSC_SLEEP_TIME = 50;		// 0,05 segundos

	/**
	 * Construtor.
	 */
	public ReaperPlayer() {
		super();
		super.setAuthor("Paulo Mendes");
		super.setDescription("Controle de playback no Reaper.");
		super.setName("SoundSwitch");
		super.setVersion("1.0.0");

		// Instanciando classe de configurações
		config = new Configurations(this);

		// Instanciando OSC Manager
		oscManager = new OSCOutputManager();

		// Obtendo articulações
		List<JointEnum> allJoints = JointEnum.getAsList();

		// Montando descritores disponíveis
		List<Feature> allFeatures = FeatureFactory.buildAllBuiltInFeatures();

		// Escolha da articulação A para PP
		SelectionParameter ppJointAParameter = new SelectionParameter(
				InputTypeEnum.SELECTION_LIST, PARAM_PLAY_PAUSE_JOINT_A,
				"PP Articulação A",
				"Primeira das articulações a ser considerada na regra para executar os comandos plau/pause.",
				allJoints.get(0), allJoints.get(0), allJoints, "name", new JointEnumSerializer());

		// Escolha da articulação B para PP
		SelectionParameter ppJointBParameter = new SelectionParameter(
				InputTypeEnum.SELECTION_LIST, PARAM_PLAY_PAUSE_JOINT_B,
				"PP Articulação B",
				"Segunda das articulações a ser considerada na regra para executar os comandos play/pause.",
				allJoints.get(1), allJoints.get(1), allJoints, "name", new JointEnumSerializer());

		// Escolha da política de ativação de distância do PP
		FlagParameter ppPolicyParameter = new FlagParameter(InputTypeEnum.SWITCH,
				PARAM_PLAY_PAUSE_POLICY, "PP Maior ou Igual",
				"Ativa função Play/Pause se distância entre articulações for " +
					"maior ou igual à distância calibrada, caso contrário, " +
					"ativa se for menor ou igual.", true, true);

		// Tecla para calibragem de PP
		NumberParameter ppKeyParameter = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER, PARAM_PLAY_PAUSE_KEY,
				"PP Tecla Calibr.",
				"Tecla que calibra a distância limite para executar os comandos play/pause.",
				1, 1, 0, 9);

		// Descritores usados em SP
		SelectionParameter spFeatureParameter = new SelectionParameter(
				InputTypeEnum.SELECTION_LIST, PARAM_STOP_PLAY_FEATURE,
				"SP Descritor",
				"Descritor de movimento que ativa o comando stop/play.",
				allFeatures.get(0), allFeatures.get(0), allFeatures, "name", new FeatureSerializer());

		// Escolha da articulação para uso no descritor
		SelectionParameter spJointParameter = new SelectionParameter(
				InputTypeEnum.SELECTION_LIST, PARAM_STOP_PLAY_JOINT,
				"SP Articulação",
				"Articulação a ser utilizada no cálculo do descritor, se aplicável.",
				allJoints.get(0), allJoints.get(0), allJoints, "name", new JointEnumSerializer());

		// Escolha da política de ativação do valor do descritor de SP
		FlagParameter spPolicyParameter = new FlagParameter(InputTypeEnum.SWITCH,
				PARAM_STOP_PLAY_POLICY, "SP Maior ou Igual",
				"Ativa função Stop/Play se a leitura do descritor de movimento for " +
					"maior ou igual ao valor informado, caso contrário, " +
					"ativa se for menor ou igual.", true, true);

		// Tecla para calibragem de SP
		NumberParameter spKeyParameter = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER, PARAM_STOP_PLAY_KEY,
				"SP Tecla Calibr.",
				"Tecla que calibra o valor limite para executar os comandos stop/play.",
				1, 1, 0, 9);

		// IP onde o Reaper está sendo executado
		TextParameter ipParameter = new TextParameter(
				InputTypeEnum.TEXT_BOX, PARAM_REAPER_IP,
				"IP Reaper",
				"IP da máquina que executa o Reaper, no formato 'x.x.x.x'.",
				"127.0.0.0", "127.0.0.0");

		// Porta para envio de mensagens OSC
		NumberParameter portParameter = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER, PARAM_REAPER_PORT,
				"Porta Reaper", "Porta na qual o Reaper está escutando as mensagens OSC.",
				7000, 7000, 1, 15000);

		// Timeout em milisegundos para um novo comando
		NumberParameter timeoutParameter = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER, PARAM_COMMAND_TIMEOUT,
				"Timeout de Comando", "Tempo, em milisegundos, para ativar um novo comando, "
					+ "após um comando bem sucedido.",
				2000, 2000, 0, 5000);

		// Arquivo de configurações do agente
		TextParameter configParameter = new TextParameter(
				InputTypeEnum.FILE_PATH, PARAM_CONFIG_FILE,
				"Configurações", "Arquivo texto que contém as configurações da calibragem realizada.",
				"C:\\marine\\reaperplaypause.txt", "C:\\marine\\reaperplaypause.txt");

		// Ativa modo debug
		FlagParameter debugParameter = new FlagParameter(InputTypeEnum.SWITCH,
				PARAM_TURN_ON_DEBUG, "Modo Debug",
				"Ativa função debug, pintando na tela o resultado da ativação.",
				true, true);

		// Modo Calibração
		FlagParameter calibrationParameter = new FlagParameter(InputTypeEnum.SWITCH,
				PARAM_CALIBRATION_MODE, "Modo Calibração",
				"Reconhece comandos numéricos para calibragem do elemento.",
				true, true);

		// Adiciona os parâmetros
		super.parameters.put(PARAM_PLAY_PAUSE_JOINT_A, ppJointAParameter);
		super.parameters.put(PARAM_PLAY_PAUSE_JOINT_B, ppJointBParameter);
		super.parameters.put(PARAM_PLAY_PAUSE_POLICY, ppPolicyParameter);
		super.parameters.put(PARAM_PLAY_PAUSE_KEY, ppKeyParameter);
		super.parameters.put(PARAM_STOP_PLAY_FEATURE, spFeatureParameter);
		super.parameters.put(PARAM_STOP_PLAY_JOINT, spJointParameter);
		super.parameters.put(PARAM_STOP_PLAY_POLICY, spPolicyParameter);
		super.parameters.put(PARAM_STOP_PLAY_KEY, spKeyParameter);
		super.parameters.put(PARAM_REAPER_IP, ipParameter);
		super.parameters.put(PARAM_REAPER_PORT, portParameter);
		super.parameters.put(PARAM_COMMAND_TIMEOUT, timeoutParameter);
		super.parameters.put(PARAM_CONFIG_FILE, configParameter);
		super.parameters.put(PARAM_TURN_ON_DEBUG, debugParameter);
		super.parameters.put(PARAM_CALIBRATION_MODE, calibrationParameter);
	}

	/**
	 * Lê parâmetros da interface.
	 */
	private void readParameters() {
		// Called every update, so parameter changes in the interface take effect on the next
		// frame. setTarget is also repeated each frame with the current IP and port.
		ppu = PerformanceFacade.getInstance().getCalibrationManager().getDevicePPURatio();
		playPauseJointA = (JointEnum) ((SelectionParameter) super.parameters.get(PARAM_PLAY_PAUSE_JOINT_A)).getValue();
		playPauseJointB = (JointEnum) ((SelectionParameter) super.parameters.get(PARAM_PLAY_PAUSE_JOINT_B)).getValue();
		playPausePolicyGT = ((FlagParameter) super.parameters.get(PARAM_PLAY_PAUSE_POLICY)).getValue();
		playPauseKey = (int) ((NumberParameter) super.parameters.get(PARAM_PLAY_PAUSE_KEY)).getValue();
		stopPlayFeature = (Feature) ((SelectionParameter) super.parameters.get(PARAM_STOP_PLAY_FEATURE)).getValue();
		stopPlayJoint = (JointEnum) ((SelectionParameter) super.parameters.get(PARAM_STOP_PLAY_JOINT)).getValue();
		stopPlayPolicyGT = ((FlagParameter) super.parameters.get(PARAM_STOP_PLAY_POLICY)).getValue();
		stopPlayKey = (int) ((NumberParameter) super.parameters.get(PARAM_STOP_PLAY_KEY)).getValue();
		reaperIP = ((TextParameter) super.parameters.get(PARAM_REAPER_IP)).getValue();
		reaperPort = (int) ((NumberParameter) super.parameters.get(PARAM_REAPER_PORT)).getValue();
		commandTimeout = (int) ((NumberParameter) super.parameters.get(PARAM_COMMAND_TIMEOUT)).getValue();
		configFile = ((TextParameter) super.parameters.get(PARAM_CONFIG_FILE)).getValue();
		turnOnDebug = ((FlagParameter) super.parameters.get(PARAM_TURN_ON_DEBUG)).getValue();
		calibrationMode = ((FlagParameter) super.parameters.get(PARAM_CALIBRATION_MODE)).getValue();

		oscManager.setTarget(reaperIP, reaperPort);
	}

	@Override
	public void setup() {
		// Parameters must be read before the config file is handled, because configFile comes from
		// them.
		readParameters();

		// Cria as configurações iniciais
		config.createOrUpdateConfigurationsFile();

		// Carrega configurações
		config.loadInformationFromTextFile();

		// Intervalo entre envios OSC, em milisegundos
		oscManager.setSleepInterval(OSC_SLEEP_TIME);
	}

	@Override
	public void update() {
		// Parameters are read again before any logic runs, so the keys, policies and timeout used
		// below always match the interface.
		readParameters();

		// A single timestamp for the whole frame, so both checks compare against the same instant.
		long now = System.currentTimeMillis();

		// procurando performer
		PerformerPosition performer =
			FeaturesPool.getInstance().getPerformerPosition(PERFORMER_TIMEOUT);

		// se achou performer
		if (performer != null) {

			// checa narração play/pause
			updatePlayPause(now, performer);

			// checa narração Stop/Play
			if (!isPlaying) {
				// Stop/Play only starts playback. It runs only while paused, and after Play/Pause
				// in the same frame, so a Play/Pause trigger sets isPlaying and lastCommandTrigger
				// first and this call then skips.
				updateStopPlay(now, performer);
			}

		} // end if performer
	}

	/**
	 * Checa evento de Play/Pause.
	 * 
	 * @param now
	 * @param performer
	 */
	private void updatePlayPause(long now, PerformerPosition performer) {
		// Play/Pause and Stop/Play share lastCommandTrigger, so a command from either one blocks
		// both for commandTimeout ms. The check is strictly greater, so a timeout of 0 still needs
		// the clock to advance at least 1 ms.
		if ((now - lastCommandTrigger) > commandTimeout) {

			// Obtendo realtime distance
			JointPosition ppJointAPos = performer.getPosition(playPauseJointA);
			JointPosition ppJointBPos = performer.getPosition(playPauseJointB);
			// getPosition may give null here, as calibrateDistance checks; the frame then has no
			// distance to compare.
			if (ppJointAPos == null || ppJointBPos == null) {
				return;
			}
			PVector ppA = new PVector(
					ppJointAPos.getX(), 0.0f, ppJointAPos.getZ());

			PVector ppB = new PVector(
					ppJointBPos.getX(), 0.0f, ppJointBPos.getZ());

			// Distance on the floor plane only: Y is zeroed, so raising or lowering a hand does
			// not change it. For example, A at (0,y,0) and B at (30,y,40) give 50 whatever the
			// heights.
			playPauseRealtimeDistance = Math.abs(PVector.dist(ppA, ppB));

			// Checando se atende condições play/pause
			boolean trigger;

			trigger =
				// Política MAIOR OU IGUAL
				(playPausePolicyGT &&
						playPauseRealtimeDistance >= playPauseThreshold)
				||
				// Política MENOR OU IGUAL
				(!playPausePolicyGT &&
						playPauseRealtimeDistance <= playPauseThreshold);

			if (trigger) {
				// The choice of message follows isPlaying, so the same pose works as both play and
				// pause.
				if (isPlaying) {
					sendPauseMessage();
				} else {
					sendPlayMessage();
				}

				// isPlaying tracks the commands sent here, not Reaper's real state. It flips on
				// every trigger, so keeping the pose after commandTimeout ms toggles again.
				isPlaying = !isPlaying;

				// Stamped only when a command is sent, so the timeout counts from the last command
				// and not from the last check.
				lastCommandTrigger = now;

			} // trigger
		} // end if timeout
	}

	/**
	 * Checa evento de Stop/Play.
	 * 
	 * @param now
	 * @param performer
	 */
	private void updateStopPlay(long now, PerformerPosition performer) {
		if ((now - lastCommandTrigger) > commandTimeout) {

			// Obtendo realtime da feature do stop-play
			Feature feat = FeaturesPool.getInstance().getFeature(
					stopPlayFeature.getId(), stopPlayJoint);

			// If there is no reading for this feature and joint, the frame is skipped and
			// stopPlayRealtimeValue keeps its last value for paint().
			if (feat != null) {

				stopPlayRealtimeValue = feat.getValue();

				// Decidindo se deve rodar ou não
				boolean trigger;

				trigger =
					// Política MAIOR OU IGUAL
					(stopPlayPolicyGT &&
							stopPlayRealtimeValue >= stopPlayThreshold)
					||
					// Política MENOR OU IGUAL
					(!stopPlayPolicyGT &&
							stopPlayRealtimeValue <= stopPlayThreshold);

				// Enviando comando
				if (trigger && !isPlaying) {
					sendPlayMessage();

					isPlaying = true;
					lastCommandTrigger = now;

				} // trigger

			} // feat != null

		} // end if timeout
	}

	/**
	 * Send pause message.
	 */
	private void sendPauseMessage() {
		// Each message is queued and sent at once, so a command is not held back until the next
		// frame.
		oscManager.addMessage(new DefaultOSCFloatOutputMessage("/pause", 1.0f));
		oscManager.sendMessages();
	}

	/**
	 * Send play message.
	 */
	private void sendPlayMessage() {
		oscManager.addMessage(new DefaultOSCFloatOutputMessage("/play", 1.0f));
		oscManager.sendMessages();
	}

	@Override
	public void paint() {
		if (turnOnDebug) {
			performance.strokeWeight(3.0f);
			performance.noFill();

			// pintando lógica PlayPause
			if (isPlaying) {
				performance.stroke(0xff00ff00);
			} else {
				performance.stroke(0xffff0000);
			} // end if isPlaying

			// Reference line 1000 units long at y=0. Its colour shows the play state: green while
			// playing, red while paused.
			performance.line(0.0f, 0.0f, 0.0f, -1000.0f, 0.0f, 0.0f);

			// With no positive threshold, a blue 500-unit placeholder is drawn instead of a
			// zero-length line.
			if (playPauseThreshold > 0.0f) {
				performance.stroke(0xffff0000);
				performance.line(0.0f, 20.0f, 0.0f, -playPauseThreshold, 20.0f, 0.0f);
			} else {
				performance.stroke(0xff0000ff);
				performance.line(0.0f, 20.0f, 0.0f, -500.0f, 20.0f, 0.0f);
			}

			// When the distance equals the threshold, neither branch runs and the stroke keeps the
			// colour set just above.
			if (playPauseRealtimeDistance > playPauseThreshold) {
				performance.stroke(0xff0000ff);
			} else if (playPauseRealtimeDistance < playPauseThreshold) {
				performance.stroke(0xff00ff00);
			}
			performance.line(0.0f, 25.0f, 0.0f, -playPauseRealtimeDistance, 25.0f, 0.0f);

			// pintando lógica StopPlay
			if (stopPlayThreshold > 0.0f) {
				performance.stroke(0xffff0000);
				// Feature values are scaled by 100 to be visible next to distances, so a value of
				// 2.5 draws a 250-unit line.
				performance.line(0.0f, 40.0f, 0.0f, -stopPlayThreshold * 100.0f, 40.0f, 0.0f);
			} else {
				performance.stroke(0xff0000ff);
				performance.line(0.0f, 40.0f, 0.0f, -500.0f, 40.0f, 0.0f);
			}

			if (stopPlayRealtimeValue > stopPlayThreshold) {
				performance.stroke(0xff0000ff);
			} else if (stopPlayRealtimeValue < stopPlayThreshold) {
				performance.stroke(0xff00ff00);
			}
			performance.line(0.0f, 45.0f, 0.0f, -stopPlayRealtimeValue * 100.0f, 45.0f, 0.0f);
		} // turnOnDebug
	}

	@Override
	public void destroy() {
		if (oscManager != null) {
			// Sends a pause on shutdown so Reaper is not left playing. This happens even if
			// nothing was ever played.
			sendPauseMessage();
			oscManager.destroy();
		}
	}

	/**
	 * Comando tecla número.
	 */
	@Override
	public void fireCommand(int command, Object... param) {
		// Number keys act only in calibration mode. Each accepted key saves to the file, even when
		// it matches neither calibration key or no performer was found.
		if (calibrationMode) {
			calibrate(command);
			// Salvar as informações que foram lidas
			config.saveConfigurationsToTextFile();
		} //end if calibrationMode
	}

	/**
	 * Calibração da função via algum comando.
	 * 
	 * @param command
	 */
	public void calibrate(int command) {
		System.out.println("[ReaperPlayPause] Calibration starting...");
		System.out.println("[ReaperPlayPause] Play-Pause Key: " + playPauseKey);
		System.out.println("[ReaperPlayPause] Stop-Play Key: " + stopPlayKey);

		PerformerPosition performerPosition =
			FeaturesPool.getInstance().getPerformerPosition(PERFORMER_TIMEOUT);

		if (performerPosition != null) {

			// lógica para verificação de juntas/featuras
			if (command == playPauseKey) {
				// Stores the current floor distance between the two joints as the new Play/Pause
				// threshold, so holding that pose again will trigger.
				playPauseThreshold = calibrateDistance(
						performerPosition, playPauseJointA, playPauseJointB,
						playPausePolicyGT);
			}

			// Not an else branch: if both keys are set to the same number, one press calibrates
			// both functions.
			if (command == stopPlayKey) {
				stopPlayThreshold = calibrateFeatureValue(
						stopPlayFeature, stopPlayJoint, stopPlayPolicyGT);
			}

		} else { // performer == null
			System.out.println("Could not read performer data.");
		}
	}

	/**
	 * Calibra o valor da distancia entre os joints considerando a existencia de joints.
	 * 
	 * @param performerPosition
	 * @param jointA
	 * @param jointB
	 * @param policyGT
	 * @return distância calibrada, ou um valor extremo conforme a política se os joints não forem lidos
	 */
	private float calibrateDistance(
			PerformerPosition performerPosition,
			JointEnum jointA, JointEnum jointB,
			boolean policyGT) {

		JointPosition jointPosA = performerPosition.getPosition(jointA);
		JointPosition jointPosB = performerPosition.getPosition(jointB);

		if ((jointPosA != null) && (jointPosB != null)) {
			PVector pointA = new PVector(jointPosA.getX(), 0.0f, jointPosA.getZ());
			PVector pointB = new PVector(jointPosB.getX(), 0.0f, jointPosB.getZ());
			float distance = Math.abs(PVector.dist(pointA, pointB));
			System.out.println("Distance set to: " + distance);
			return distance;
		} else {
			System.out.println("Could not read joints data.");
		}

		// Fallback when a joint is not read: GT policy gets Float.MAX_VALUE, so distance >=
		// threshold never fires. LT policy gets Float.MIN_VALUE, the smallest positive float, not
		// a negative number, so distance <= threshold fires only when the joints share the same X
		// and Z.
		float result = Float.MIN_VALUE;
		if (policyGT)
			result = Float.MAX_VALUE;

		return result;
	}

	/**
	 * Calibra o valor do descritor com setagem na junta escolhida.
	 * 
	 * @param feature
	 * @param joint
	 * @param policyGT
	 * @return valor do descritor, ou um valor extremo conforme a política se não houver leitura
	 */
	private float calibrateFeatureValue(
			Feature feature, JointEnum joint, boolean policyGT) {

		Feature featValue = FeaturesPool.getInstance().getFeature(feature.getId(), joint);

		if (featValue != null) {
			return featValue.getValue();
		}

		// Same fallback as calibrateDistance: MAX_VALUE keeps the GT policy from firing. MIN_VALUE
		// is the smallest positive float, so the LT policy fires only on a reading of zero or
		// below.
		float result = Float.MIN_VALUE;
		if (policyGT)
			result = Float.MAX_VALUE;

		return result;
	}

}
