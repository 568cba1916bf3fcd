package com.cydetia.view.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;

import java.util.function.BooleanSupplier;

/** Logs in through the app's real login service, and idles the main looper while background work runs. */
public final class Session {
    private Session() {
    }

    /** Logs in as the given account (password 123456) and waits until the session is kept. */
    public static void login(Context ctx, String user) {
        final boolean[] done = {false};
        ServiceFactory.getLoginService(ctx).login(user, "123456", new DataCallbackHandler<Void, Void, MPersonCard>() {
            @Override
            public void onHandleFinal() {
                done[0] = true;
            }
        });
        if (!idleUntil(() -> done[0])) throw new AssertionError("login of " + user + " timed out");
    }

    /** Opens the feed tab once the community config that the app tab loads first is kept, as a user would. */
    public static void openFeedTab(MainActivity main) {
        if (!idleUntil(() -> ConfigManager.readConfig(main) != null)) throw new AssertionError("no community config");
        main.getTabHost().setCurrentTabByTag("2");
    }

    /**
     * Idles the main looper, with short sleeps for background threads, until the condition holds
     * (at most about 20 seconds). Returns whether it held.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
