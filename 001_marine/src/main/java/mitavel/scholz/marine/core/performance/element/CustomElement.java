package mitavel.scholz.marine.core.performance.element;

/**
 * A configured, named instance of a plugin element, as a cell of the element table holds it and a
 * .mce file stores it. The key is both the element's colour and its identity; the directory is the
 * plugin folder name.
 */
public class CustomElement {

	private Element element;
	private String name;
	private int key;
	private String directory;

	public CustomElement(Element element, String name, int key) {
		this(element, name, key, null);
	}

	public CustomElement(Element element, String name, int key, String directory) {
		this.element = element;
		this.name = name;
		this.key = key;
		this.directory = directory;
	}

	public Element getElement() { return element; }

	public String getName() { return name; }

	public int getKey() { return key; }

	public void setKey(int key) { this.key = key; }

	public String getDirectory() { return directory; }

	@Override
	public CustomElement clone() {
		return new CustomElement(element.clone(), name, key, directory);
	}
}
