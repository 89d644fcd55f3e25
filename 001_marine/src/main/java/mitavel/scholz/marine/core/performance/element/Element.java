package mitavel.scholz.marine.core.performance.element;

import java.util.HashMap;
import java.util.Map;

import mitavel.scholz.marine.core.input.IInputReceiver;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;

/**
 * Base of every element (agent) a performance plays. Subclasses fill {@code parameters} in their
 * constructor and override the no-op hooks; ElementTable calls them through the run* wrappers.
 */
public abstract class Element {

	protected Performance performance;

	/** The whole configurable and persisted state of the element, keyed by parameter id. */
	protected HashMap<Integer, Parameter> parameters = new HashMap<Integer, Parameter>();

	private IInputReceiver inputReceiver;

	private String name;
	private String description;
	private String author;
	private String version;

	private boolean setupRun;

	public void setup() { }

	public void update() { }

	public void paint() { }

	public void destroy() { }

	public void fireCommand(int command, Object... params) { }

	/** Setup counts as run only when it returned normally, so a failed setup is tried again. */
	public void runSetup() {
		setupRun = false;
		setup();
		setupRun = true;
	}

	public void runUpdate() {
		update();
	}

	public void runPaint() {
		paint();
	}

	public boolean isSetupRun() {
		return setupRun;
	}

	public void setPerformance(Performance performance) {
		this.performance = performance;
	}

	public Performance getPerformance() {
		return performance;
	}

	public void setInputReceiver(IInputReceiver inputReceiver) {
		this.inputReceiver = inputReceiver;
	}

	public Map<Integer, Parameter> getParameters() {
		return parameters;
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	public String getAuthor() { return author; }

	public void setAuthor(String author) { this.author = author; }

	public String getVersion() { return version; }

	public void setVersion(String version) { this.version = version; }

	/**
	 * A fresh instance of the same class (its public no-arg constructor), not yet set up, with the
	 * metadata and a copy of every parameter.
	 */
	@Override
	public Element clone() {
		try {
			Element clone = getClass().getDeclaredConstructor().newInstance();
			clone.setName(name);
			clone.setDescription(description);
			clone.setAuthor(author);
			clone.setVersion(version);
			clone.parameters.clear();
			for (Map.Entry<Integer, Parameter> entry : parameters.entrySet()) {
				clone.parameters.put(entry.getKey(), entry.getValue().clone());
			}
			return clone;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot clone " + getClass().getName(), e);
		}
	}
}
