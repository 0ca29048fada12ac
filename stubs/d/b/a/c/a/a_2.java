// Stand-in for the licence library's obfuscator, written from WeatherServer, which only hands it to
// the policy; the refusing licence server never stores an answer that it would have to protect.
package d.b.a.c.a;

public class a_2 {

    public a_2(byte[] salt, String packageName, String deviceId) {
    }
}
