/*
 * The value starts with a dot, a form that RotationUtils' service-name handling accepts unchanged.
 */
package service.keys;

public final class ServiceKeys {
    public static String JACK_SERVICE_NAME = ".rotation2.RotationService";
}
