package unnamed;

/**
 * Stand-in for the SDK's component factory type: create makes an instance from a container.
 */
public interface InstanceFactory {

    Object create(DependencyContainer container);
}
