/* Stand-in for the repackaged Apache Commons Codec that the SDK imports: hands on to the served commons-codec. */
package brasaria.org.apache.commons.codec.binary;

public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		return org.apache.commons.codec.binary.Base64.encodeBase64(data);
	}
}
