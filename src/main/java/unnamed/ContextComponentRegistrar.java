/*
 * Stateless InstanceFactory that looks up AppDependency, Context and ConfigDependency in the
 * container and passes them to ContextComponents.create.
 */
package unnamed;

import android.content.Context;

public final class ContextComponentRegistrar implements InstanceFactory {
    /**
     * It holds no state, so this one shared instance serves every caller.
     */
    public static final InstanceFactory INSTANCE = new ContextComponentRegistrar();

    @Override
    public final Object create(DependencyContainer container) {
        return ContextComponents.create((AppDependency) container.get(AppDependency.class), (Context) container.get(Context.class), (ConfigDependency) container.get(ConfigDependency.class));
    }
}
