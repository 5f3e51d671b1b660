/*
 * Builds components on demand from ComponentModule classes, creating each one's dependencies first
 * and caching every result by class in instances. resolve runs under one global lock. While a
 * class is being built it is marked in the caller's initializing set, which detects cycles. Any
 * failure during creation is wrapped in ComponentInitException. The stored context is the
 * application context.
 */
package app.startup;

import android.content.Context;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class ComponentRegistry
{
  public static volatile ComponentRegistry instance;
  public static final Object lock = new Object();
  public final Context context;

  public final Object resolve(Class component, HashSet initializing)
  {
    // lock is static, so all registries share it; recursive resolve calls re-enter it on the same
    // thread.
    synchronized (lock) {
      boolean tracing = false;

      if (com.serenegiant.utils.a_2.e0())
        tracing = true;
      try {
        if (tracing)
          Trace.beginSection(component.getSimpleName());

        // A class already in the set is still being built further up the call stack, for example
        // when A needs B and B needs A.
        if (initializing.contains(component)) {
          throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", new Object[]{component.getName()}));
        }

        if (!this.instances.containsKey(component)) {

          initializing.add(component);

          try {
            // Each module class needs an accessible no-argument constructor.
            ComponentModule module = (ComponentModule) component.getDeclaredConstructor().newInstance();
            List dependencies = module.dependencies();

            if (!dependencies.isEmpty()) {

              for (Class dependency : (List<Class>) dependencies) {

                if (!this.instances.containsKey(dependency)) {

                  this.resolve(dependency, initializing);
                }

              }

            }

            Object result = module.create(this.context);
            // The class is removed from initializing only on success; after a failure it stays in
            // the set.
            initializing.remove(component);
            this.instances.put(component, result);
            return result;
          } catch (Throwable e) {
            // Throwable is caught, so a cycle error raised by a nested resolve is wrapped here as
            // well.
            throw new ComponentInitException(e);
          }
        }
        else {
          return instances.get(component);
        }
      } finally {

        Trace.endSection();

      }

    }
  }

  public final HashSet creating;
  public final HashMap instances;

  public ComponentRegistry(Context context) {
    this.context = context.getApplicationContext();
    this.creating = new HashSet();
    this.instances = new HashMap();
  }
}
