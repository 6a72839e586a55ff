/*
 * Holds at most one MQTT client, for the user named in the last start intent, and relays its
 * events as broadcasts. Each start intent carries the user and the session cookie as text. A
 * different user's GUID first drops the old client and its subscriptions. A missing client is
 * created by connect, which may pass the cookie value as the broker password. The subscriptions
 * map keeps every requested topic so that connectComplete can subscribe them again after each
 * connection. Callbacks from a replaced client are ignored by comparing their owner with the
 * current client.
 */
package com.garmeria.esupcommon.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.User;

import org.apache.http.cookie.Cookie;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the MQTT connection of the logged-in user to the broker of the config (setting.root.mqtt).
 * <p>
 * Commands (extra "command"): none = connect, or report the state when connected already;
 * "subscribe" with "topic" and "qos" (kept and subscribed again after each reconnection).
 * <p>
 * Broadcasts on {@link #getBroadcastAction(Context, User)} with the extra "event":
 * "connection" (connected: subscribe now), "connection_changed" (+ boolean "connected"),
 * "message_arrived" (+ "topic", "message" = the payload text).
 */
public class PushService extends Service {

    public static final String CONFIG_BROKER_URL = "setting.root.mqtt";
    public static final String CONFIG_TOPIC_ROOT = "setting.mqtt.topic.root";

    private static final String EXTRA_COOKIE = "cookie";
    private static final String EXTRA_USER = "user";

    /**
     * Written on the main thread and read by the client's callback threads. It is volatile so each
     * callback compares its owner against the latest value.
     */
    private volatile MqttAsyncClient client;
    private User user;
    private String broadcastAction;
    /**
     * Maps topic to QoS. It is guarded by synchronizing on the map itself and is replayed in
     * insertion order on each connection.
     */
    private final Map<String, Integer> subscriptions = new LinkedHashMap<>();

    /**
     * The action includes the user's GUID, so receivers registered for one user do not get another
     * user's events. A null user gives the package name plus ".push." alone.
     */
    public static String getBroadcastAction(Context context, User user) {
        return context.getPackageName() + ".push." + (user == null ? "" : user.getGUID());
    }

    /**
     * Root of every topic of the suite (config setting.mqtt.topic.root, may be empty).
     */
    public static @NonNull String getTopicRoot() {
        return EsupFactory.getConfigString(CONFIG_TOPIC_ROOT, "");
    }

    public static Intent getServiceIntent(Context context, Cookie cookie, User user) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra(EXTRA_COOKIE, HttpUtil.serializeCookie(cookie));
        intent.putExtra(EXTRA_USER, Utils.compactUserInstance(user));
        return intent;
    }

    public static void startService(Context context, Cookie cookie, User user) {
        context.startService(getServiceIntent(context, cookie, user));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts a sticky service, carries no user, so nothing
        // is done.
        if (intent == null) return START_NOT_STICKY;

        User intentUser = GsonUtil.createGson().fromJson(intent.getStringExtra(EXTRA_USER), User.class);
        if (intentUser == null || intentUser.getGUID() == null) return START_NOT_STICKY;

        // Another user logged in: leave the previous connection
        if (user != null && !user.getGUID().equals(intentUser.getGUID()))
            disconnect();

        user = intentUser;
        broadcastAction = getBroadcastAction(this, user);

        // The cookie is read only when a new client is needed. A later intent with another cookie
        // for the same user leaves the running connection as it is.
        if (client == null)
            connect(HttpUtil.deserializeCookie(intent.getStringExtra(EXTRA_COOKIE)));

        // A subscribe command on a fresh client only records the topic, because the client is not
        // connected yet; connectComplete subscribes it later.
        if ("subscribe".equals(intent.getStringExtra("command"))) {
            String topic = intent.getStringExtra("topic");
            if (!TextUtils.isEmpty(topic))
                subscribe(topic, intent.getIntExtra("qos", 0));
        } else if (client != null && client.isConnected()) {
            // A new listener learns the state
            broadcastConnection(true);
        }

        return START_STICKY;
    }

    private void connect(Cookie cookie) {
        String url = EsupFactory.getConfigString(CONFIG_BROKER_URL);
        if (TextUtils.isEmpty(url)) {
            Logger.warning("No MQTT broker in the config (" + CONFIG_BROKER_URL + ")");
            return;
        }

        try {
            // The client is stored in the field before connecting, so its callbacks and the
            // failure listener recognise it as current.
            MqttAsyncClient newClient = new MqttAsyncClient(url, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            client = newClient;
            newClient.setCallback(new Callback(newClient));

            MqttConnectOptions options = new MqttConnectOptions();
            // A clean session drops the broker's subscriptions on every connect, and automatic
            // reconnects reuse these options. This is why connectComplete subscribes again each
            // time.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            // User name and password are set only when both the cookie value and the user name are
            // non-empty; otherwise the client connects without credentials.
            if (cookie != null && !TextUtils.isEmpty(cookie.getValue()) && !TextUtils.isEmpty(user.getUserName())) {
                // The broker may check the session of the user
                options.setUserName(user.getUserName());
                options.setPassword(cookie.getValue().toCharArray());
            }

            newClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.log(exception);
                    // A failure from a client that was already replaced or dropped must not clear
                    // the current one.
                    if (client != newClient) return;
                    client = null; // The next start tries again
                    broadcastConnectionChanged(false);
                }
            });
        } catch (Exception e) {
            Logger.log(e);
            // A constructor or connect exception leaves no client, so the next start command calls
            // connect again.
            client = null;
        }
    }

    private void disconnect() {
        // The field is cleared before the old client is closed, so any callbacks that client still
        // delivers fail the owner check and send nothing.
        MqttAsyncClient old = client;
        client = null;
        synchronized (subscriptions) {
            subscriptions.clear();
        }
        if (old != null) {
            try {
                if (old.isConnected())
                    old.disconnect().waitForCompletion(1000);
                old.close();
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    private void subscribe(String topic, int qos) {
        synchronized (subscriptions) {
            // The QoS is stored before the check, so a topic is replayed after reconnection even
            // when the live subscribe below fails. Example: calling subscribe("a", 0) twice
            // returns early the second time, while subscribe("a", 1) then replaces the QoS and
            // subscribes again.
            Integer current = subscriptions.get(topic);
            subscriptions.put(topic, qos);
            if (current != null && current == qos) return; // Subscribed already
        }

        // Not connected yet: done on connection
        if (client != null && client.isConnected()) {
            try {
                client.subscribe(topic, qos);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    private void broadcast(Intent intent) {
        if (broadcastAction == null) return;
        intent.setAction(broadcastAction);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastConnectionChanged(boolean connected) {
        Intent intent = new Intent();
        intent.putExtra("event", "connection_changed");
        intent.putExtra("connected", connected);
        broadcast(intent);
    }

    /**
     * Sends connection_changed first. When connected, it also sends the connection event that
     * tells listeners to subscribe now.
     */
    private void broadcastConnection(boolean connected) {
        broadcastConnectionChanged(connected);
        if (connected) {
            Intent intent = new Intent();
            intent.putExtra("event", "connection");
            broadcast(intent);
        }
    }

    /**
     * Bound to the client it was created for, so each callback can tell whether that client is
     * still current.
     */
    private class Callback implements MqttCallbackExtended {
        private final MqttAsyncClient owner;

        Callback(MqttAsyncClient owner) {
            this.owner = owner;
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            if (owner != client) return;

            // A clean session has no subscriptions: make them again
            synchronized (subscriptions) {
                for (Map.Entry<String, Integer> entry : subscriptions.entrySet()) {
                    try {
                        owner.subscribe(entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            }
            // Sent after the replay. A listener that answers with a subscribe command for a topic
            // already in the map at the same QoS causes no second subscription.
            broadcastConnection(true);
        }

        @Override
        public void connectionLost(Throwable cause) {
            if (owner != client) return;
            Logger.log("MQTT connection lost");
            broadcastConnectionChanged(false);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            if (owner != client) return;
            Intent intent = new Intent();
            intent.putExtra("event", "message_arrived");
            intent.putExtra("topic", topic);
            intent.putExtra("message", new String(message.getPayload(), StandardCharsets.UTF_8));
            broadcast(intent);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
