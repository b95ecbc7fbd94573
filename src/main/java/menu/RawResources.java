package menu;

/**
 * The app's raw resources (R.raw) as CustomCertificateValidator enumerates them by reflection:
 * one static int field per bundled CA certificate. The app ships no certificate, so there is no
 * field, and a chain that the system does not trust stays untrusted.
 */
public final class RawResources {
    private RawResources() {
    }
}
