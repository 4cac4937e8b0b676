/*
 * Acts as a component factory: when the container asks for an instance, it hands the container to
 * a static registrar method and returns that result unchanged.
 */
package installations.bridge;

import components.ComponentContainer;
import components.ComponentFactory;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

public final class InstallationsRegistrarComponent implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer componentcontainer) {
        return FirebaseInstallationsRegistrar.a(componentcontainer);
    }

}
