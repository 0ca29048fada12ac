// Stand-in for the licence library's obfuscator, written from WeatherServer: it holds the salt,
// the package name and the device id that tie a stored licence answer to this app and device.
package d.b.a.c.a;

public class a_2 {
    public final byte[] salt;
    public final String packageName;
    public final String deviceId;

    public a_2(byte[] salt, String packageName, String deviceId) {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
