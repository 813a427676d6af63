// Stand-in for "b.a.b_2", obfuscated outside code that ReminderReceiver calls with a log message and
// that nothing serves: it only logs the message.
package b.a;

import android.util.Log;

public final class b_2 {
    public static void b(String message) {
        Log.d("b_2", message);
    }
}
