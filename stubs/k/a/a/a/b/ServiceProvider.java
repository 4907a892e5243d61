/*
 * Stand-in for the service-locator library's provider annotation (not served): marks a class as
 * the implementation of a service. The stand-in locator (k.a.a.a.AppJoint) finds implementations through
 * META-INF/services, so nothing reads the mark.
 */
package k.a.a.a.b;

public @interface ServiceProvider {
}
