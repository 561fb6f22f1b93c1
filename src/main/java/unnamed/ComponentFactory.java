/*
 * Single-method interface that builds a Component from an id, a class, a ComponentContext and a
 * ComponentWriter.
 */
package unnamed;

public interface ComponentFactory {

    Component create(String id, Class componentClass, ComponentContext otherComponent, ComponentWriter componentDepthWriter);
}
