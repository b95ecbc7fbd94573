/*
 * Declares TelemetryExtension as a final subclass of D1.b_2 that adds no members of its own.
 */
package app.telemetry;

public final class TelemetryExtension extends D1.b_2 {
}
