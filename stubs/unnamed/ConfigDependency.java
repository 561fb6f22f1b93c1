package unnamed;

/**
 * Stand-in for the SDK's configuration, one of the dependencies a component is made from.
 */
public class ConfigDependency {
}
