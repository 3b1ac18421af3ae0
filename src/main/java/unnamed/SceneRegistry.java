/*
 * Contract for registering elements and finding them later by name.
 */
package unnamed;

public interface SceneRegistry {

	public void register(Element element);

	public Element find(String elementName);

}
