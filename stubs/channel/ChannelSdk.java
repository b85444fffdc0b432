// Plain stand-in of the channel's sign-in and billing SDK: signing in answers an account that it
// makes up, billing answers unpaid, exiting signs out, it has no exit dialog of its own, and
// submitted data is only logged. No channel server is reached.
package channel;

import android.util.Log;

import java.util.UUID;

public class ChannelSdk {
    public interface Listener {
        void onLogin(String accountId, String account);

        void onPay(String order, boolean paid);

        void onLogout();
    }

    private final Listener listener;

    public ChannelSdk(Listener listener) {
        this.listener = listener;
    }

    public void login(int loginType) {
        String accountId = UUID.randomUUID().toString().replace("-", "");
        listener.onLogin(accountId, "guest_" + accountId.substring(0, 8));
    }

    public void pay(String order) {
        listener.onPay(order, false);
    }

    public void logout() {
        listener.onLogout();
    }

    public boolean hasExitDialog() {
        return false;
    }

    public void submitData(String type, String json) {
        Log.i("ChannelSdk", type + ": " + json);
    }
}
