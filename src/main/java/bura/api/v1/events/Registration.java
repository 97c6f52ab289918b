/*
 * Handle returned by registrations; unregister undoes the matching registration.
 */
package bura.api.v1.events;

public interface Registration {
    void unregister();
}
