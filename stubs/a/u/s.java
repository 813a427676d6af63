// Stand-in for "a.u.s", obfuscated outside code that EE's key check calls and that nothing serves.
// It does not reproduce the key: h answers a fresh object that no assembled key equals, so the
// check always refuses.
package a.u;

public final class s {
    public static Object m(String value) {
        return value;
    }

    public static Object k(String value) {
        return value;
    }

    public static Object h(String packageName, int length) {
        return new Object();
    }
}
