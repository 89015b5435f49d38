/*
 * Declares ASN.1 object identifiers in two families. Each one is built with branch, which appends
 * arcs to its parent. For example, VERSION_49 becomes 1.0.10118.3.0.49, and VERSION_1_2 becomes
 * 1.0.18033.2.1.2.
 */
package versions;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface VersionConstants {
    public static final ASN1ObjectIdentifier BASE_VERSION = new ASN1ObjectIdentifier("1.0.10118");

    public static final ASN1ObjectIdentifier VERSION_3_0 = BASE_VERSION.branch("3.0");

    public static final ASN1ObjectIdentifier VERSION_49 = VERSION_3_0.branch("49");

    public static final ASN1ObjectIdentifier VERSION_50 = VERSION_3_0.branch("50");

    public static final ASN1ObjectIdentifier VERSION_55 = VERSION_3_0.branch("55");

    public static final ASN1ObjectIdentifier VERSION_18033 = new ASN1ObjectIdentifier("1.0.18033.2");

    public static final ASN1ObjectIdentifier VERSION_1_2 = VERSION_18033.branch("1.2");

    public static final ASN1ObjectIdentifier VERSION_2_4 = VERSION_18033.branch("2.4");
}
