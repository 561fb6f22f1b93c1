package unnamed;

/**
 * Stand-in for the SDK's app object, one of the dependencies a component is made from.
 */
public class AppDependency {
}
