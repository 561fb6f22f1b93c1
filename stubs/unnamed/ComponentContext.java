package unnamed;

/**
 * Stand-in for the SDK's component type that ComponentFactory names; nothing here builds one.
 */
public interface ComponentContext {
}
