// Stand-in for the licence library's callback, written from WeatherServer: a(reason) allow,
// b(errorCode) application error, c(reason) don't allow.
package d.b.a.c.a;

public interface e_2 {
    void a(int reason);

    void b(int errorCode);

    void c(int reason);
}
