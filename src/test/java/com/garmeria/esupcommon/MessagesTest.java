package com.garmeria.esupcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import com.garmeria.Programs;
import com.garmeria.Screen;
import com.garmeria.esup.activity.MainActivity;
import com.garmeria.esupcommon.activities.MessagesActivity;
import com.garmeria.esupcommon.adapters.MessagesBaseAdapter;
import com.garmeria.esupcommon.adapters.MessagesPublicAdapter;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.notifications.Notification;
import com.garmeria.esupcommon.fragments.MessagesFragment;
import com.garmeria.esupcommon.fragments.MessagesPrivateFragment;
import com.garmeria.esupcommon.fragments.MessagesPublicFragment;
import com.garmeria.esupcommon.services.PushService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The messages screen as the cartable opens it, against the stand-in and its MQTT broker. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * ALI is ali's GUID, checked against the logged-in user and used in his private topic; SARA is
     * sara's, used in her private topic and as the sender id in save.
     */
    private static final String ALI = "a1111111-1111-4111-8111-111111111111", SARA = "5a5a5a5a-2222-4222-8222-222222222222";

    /**
     * Set on the first start request seen by waitFor; stays null if PushService was never started.
     */
    private ServiceController<PushService> push;
    /**
     * Set by openMessages.
     */
    private ActivityController<MessagesActivity> screen;
    /**
     * sara's client from subscribe, disconnected in close.
     */
    private MqttClient other;

    @After
    public void close() throws Exception {
        // the service first, then the broadcasts it already sent (Robolectric delivers them even after unregistering)
        if (push != null) push.destroy();
        // Delivers the broadcasts already queued before the screen that receives them is torn
        // down.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (screen != null) screen.pause().stop().destroy();
        // Waits up to 1000 ms for the forced disconnect.
        if (other != null) other.disconnectForcibly(1000);
    }

    /** Job 1: the cartable's menu opens the screen with the login; the indicator turns from red to green on connection. */
    @Test
    public void opensFromTheCartableAndShowsTheBrokerConnection() {
        MessagesFragment messages = openMessages();
        ImageView indicator = messages.getView().findViewById(R.id.indicator);
        // Red before the service has connected.
        assertEquals(filter(Color.RED), indicator.getColorFilter());
        // The screen got ali's user from the login.
        assertEquals(ALI, messages.user.getGUID().toString());
        // waitFor runs PushService, and the filter turns green once it connects.
        waitFor("the connection", () -> filter(Color.GREEN).equals(indicator.getColorFilter()));
    }

    /** Job 2: the public tab shows 50 of the topic's messages, newest first, the rest on scroll to the end. */
    @Test
    public void tabsLoadTheirHistoryPageByPage() {
        MessagesFragment messages = openMessages();
        RecyclerView pub = recycler(tab(messages, MessagesPublicFragment.class));
        // The first page holds 50 messages.
        waitFor("the first page", () -> pub.getAdapter().getItemCount() == 50);
        // A scroll far past the end reaches the last row and asks for the next page.
        pub.scrollBy(0, 1000000);
        waitFor("the second page", () -> pub.getAdapter().getItemCount() > 50);
        int count = pub.getAdapter().getItemCount();
        // At least 55 and under 100: the second page brought the topic's remaining messages, fewer
        // than a full page.
        assertTrue(count >= 55 && count < 100);
        // Newest first, so the last position is the oldest message.
        pub.scrollToPosition(count - 1);
        waitFor("the oldest message", () -> pub.findViewHolderForAdapterPosition(count - 1) != null);
        assertTrue(Screen.texts(pub.findViewHolderForAdapterPosition(count - 1).itemView).contains("جلسه هماهنگی ساعت 1 برگزار می شود"));
    }

    /** Job 3: a public message reaches every subscriber of the public topic; a private one only its receiver. */
    @Test
    public void sendsPublicAndPrivateMessages() throws Exception {
        MessagesFragment messages = openMessages();
        // sara's other device listens on the global topic and, through "#", on everything under
        // her private topic.
        List<String> toSara = subscribe("sara", "sara123", "Messages/Global", "Messages/Private/" + SARA + "/#");
        View pubTab = tab(messages, MessagesPublicFragment.class).getView();
        RecyclerView pub = recycler(tab(messages, MessagesPublicFragment.class));
        waitFor("the first page", () -> pub.getAdapter().getItemCount() == 50);
        // Messages are sent only after the indicator shows the connection.
        waitFor("the connection", () -> filter(Color.GREEN).equals(((ImageView) messages.getView().findViewById(R.id.indicator)).getColorFilter()));

        // an empty message is not sent
        Screen.click(pubTab, "ارسال");
        // A random UUID makes the text unique, so contains cannot match an older message on the
        // server.
        String text = "سلام به همه " + UUID.randomUUID();
        ((EditText) pubTab.findViewById(R.id.message_text)).setText(text);
        Screen.click(pubTab, "ارسال");
        // Each entry at sara's is the topic, a space, then the payload.
        waitFor("the public message at sara's", () -> toSara.stream().anyMatch(m -> m.contains(text)));
        // 51 is the first page of 50 plus the message just sent.
        waitFor("the sent message", () -> pub.getAdapter().getItemCount() == 51);
        assertTrue(top(pub).contains(text));
        // The box is cleared after a send.
        assertEquals("", ((EditText) pubTab.findViewById(R.id.message_text)).getText().toString());
        // Exactly one global message reached sara, so the empty press at the start published
        // nothing.
        assertEquals("one message sent", 1, toSara.stream().filter(m -> m.contains("Messages/Global")).count());

        // private: the receiver is found by name
        View privTab = tab(messages, MessagesPrivateFragment.class).getView();
        RecyclerView priv = recycler(tab(messages, MessagesPrivateFragment.class));
        AutoCompleteTextView receiver = privTab.findViewById(R.id.receiver);
        // Android searches on the filter's thread (Robolectric's filter does all at once): the list changes on the main thread only
        Thread search = new Thread(() -> org.robolectric.util.ReflectionHelpers.callInstanceMethod(((android.widget.Filterable) receiver.getAdapter()).getFilter(),
                "performFiltering", org.robolectric.util.ReflectionHelpers.ClassParameter.from(CharSequence.class, "سارا")));
        // performFiltering runs on another thread and join waits for it.
        search.start();
        search.join();
        // Still 0: filtering off the main thread did not change the adapter's list.
        assertEquals(0, receiver.getAdapter().getCount());
        // setText runs the real filtering, whose result is published on the main thread.
        receiver.setText("سارا");
        waitFor("sara in the list", () -> receiver.getAdapter().getCount() == 1);
        // The item listener is called directly with position 0, the one match, which makes sara
        // the receiver.
        receiver.getOnItemClickListener().onItemClick(null, null, 0, 0);
        String secret = "فقط برای سارا " + UUID.randomUUID();
        ((EditText) privTab.findViewById(R.id.message_text)).setText(secret);
        Screen.click(privTab, "ارسال");
        // The topic before the space is her private topic with its trailing slash and nothing
        // after it.
        waitFor("the private message at sara's", () -> toSara.stream().anyMatch(m -> m.startsWith("Messages/Private/" + SARA + "/ ") && m.contains(secret)));
        // The private row shows the receiver's full name and username.
        waitFor("the receiver's name", () -> top(priv).contains("سارا احمدی (sara)"));
        assertTrue(top(priv).contains(secret));
        // The up view is visible on the row just sent.
        assertEquals(View.VISIBLE, priv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.up).getVisibility());

        // typing over the chosen receiver drops it: nothing is sent
        receiver.setText("کاربر ناموجود");
        String lost = "به هیچ کس " + UUID.randomUUID();
        ((EditText) privTab.findViewById(R.id.message_text)).setText(lost);
        Screen.click(privTab, "ارسال");
        // The toast comes at once, without any send.
        assertEquals("گیرنده را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        Screen.waitFor("a moment", () -> true);
        // The refused message was not added to the public list either.
        assertEquals("not in the public tab", 51, pub.getAdapter().getItemCount());
        assertTrue("not sent to sara", toSara.stream().noneMatch(m -> m.contains(lost)));
    }

    /**
     * Job 4: a message saved while the screen is open (and turned) arrives without reloading, and the fab shows; one to another
     * user does not. (Job 2's empty tab: ali's private history is empty, and only this test writes to his topic.)
     */
    @Test
    public void liveMessagesArriveThroughTheBroker() throws Exception {
        openMessages();
        screen.recreate(); // turned: the tabs come back from the fragment manager
        // recreate builds a new activity, so the fragment is looked up again in its fragment
        // manager.
        MessagesFragment messages = (MessagesFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        MessagesPrivateFragment privFragment = tab(messages, MessagesPrivateFragment.class);
        RecyclerView priv = recycler(privFragment);
        waitFor("the connection", () -> filter(Color.GREEN).equals(((ImageView) messages.getView().findViewById(R.id.indicator)).getColorFilter()));
        // isInitialized tells a loaded empty history from one not yet loaded.
        waitFor("the history", () -> ((MessagesBaseAdapter) priv.getAdapter()).isInitialized());
        assertEquals("ali's private topic has no past messages: an empty list", 0, priv.getAdapter().getItemCount());
        // Publishing before the subscriptions stand at the broker could miss the live message, so
        // the test waits for them.
        waitFor("the subscriptions at the broker", this::subscribed);

        // sara's session token comes from the HTTP login.
        String sara = login("sara", "sara123");
        // Saved to another user's private topic first.
        save(sara, "Messages/Private/" + UUID.randomUUID() + "/", "برای دیگری");
        String text = "پیام سارا به علی " + UUID.randomUUID();
        save(sara, "Messages/Private/" + ALI + "/", text);
        // Exactly 1, so only the message on ali's topic arrived and the one for the other user did
        // not.
        waitFor("the live message", () -> priv.getAdapter().getItemCount() == 1);
        assertEquals("the fab shows", View.VISIBLE, privFragment.getView().findViewById(R.id.fab).getVisibility());
        assertTrue(top(priv).contains(text));
    }

    /** The topics: public, and a user's private topic under which private messages are published and read. */
    @Test
    public void topicNames() {
        User user = new User();
        user.setGUID(UUID.fromString(ALI));
        assertEquals("Messages/Global", MessagesFragment.getTopicMessagesGlobal());
        // The private topic ends with a slash after the GUID.
        assertEquals("Messages/Private/" + ALI + "/", MessagesFragment.getTopicMessagesPrivate(user));
    }

    /** upsertItem: a new notification goes on top (true), one with the same Id replaces its row (false). */
    @Test
    public void upsertInsertsNewAndUpdatesKnownNotifications() {
        // Built with null arguments; only its list is used here.
        MessagesBaseAdapter adapter = new MessagesPublicAdapter(null, null);
        Notification a = notification(UUID.randomUUID()), b = notification(UUID.randomUUID());
        // addItems is given a mutable ArrayList holding a.
        adapter.addItems(new ArrayList<>(Collections.singletonList(a)));
        // A new id: true, and b goes on top, so the count is 2.
        assertTrue(adapter.upsertItem(b));
        assertEquals(2, adapter.getItemCount());
        Notification b2 = notification(b.getId());
        // Same id as b: false, b's row is replaced and the count stays 2.
        assertFalse(adapter.upsertItem(b2));
        assertEquals(2, adapter.getItemCount());
        // A null id is taken as new: true and the count becomes 3.
        assertTrue(adapter.upsertItem(notification(null)));
        assertEquals(3, adapter.getItemCount());
    }

    // ---------------------------------------------------------------- driving

    private static Notification notification(UUID id) {
        Notification n = new Notification();
        n.setId(id);
        return n;
    }

    private static PorterDuffColorFilter filter(int color) {
        // PorterDuffColorFilter compares by color and mode, so equals works on a fresh filter.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /** Waits, running each service that the app started (PushService, as Android would: one instance). */
    private void waitFor(String what, java.util.function.BooleanSupplier condition) {
        Screen.waitFor(what, () -> {
            // Drains every started-service intent recorded so far on each pass of the wait.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                // Intents for other services are skipped.
                if (!PushService.class.getName().equals(i.getComponent().getClassName())) continue;
                // The first intent creates the service; later ones reuse it, as Android keeps one
                // instance.
                if (push == null) push = Robolectric.buildService(PushService.class, i).create();
                // Each intent is delivered as a start command with flags 0 and start id 1.
                push.withIntent(i).startCommand(0, 1);
            }
            // The condition is checked after the pending starts have run.
            return condition.getAsBoolean();
        });
    }

    /** PushService holds both topics and its client awaits no acknowledgement (its subscriptions stand at the broker). */
    private boolean subscribed() {
        try {
            Object service = push.get(), client = field(PushService.class, "client").get(service);
            // Exactly two subscriptions and a connected client, else not yet.
            if (((java.util.Map<?, ?>) field(PushService.class, "subscriptions").get(service)).size() != 2 || client == null
                    || !((org.eclipse.paho.client.mqttv3.MqttAsyncClient) client).isConnected())
                return false;
            // Paho's comms object holds a token store; a count of 0 means no subscribe is waiting
            // for its acknowledgement.
            Object comms = field(org.eclipse.paho.client.mqttv3.MqttAsyncClient.class, "comms").get(client);
            return ((org.eclipse.paho.client.mqttv3.internal.CommsTokenStore) field(comms.getClass(), "tokenStore").get(comms)).count() == 0;
        } catch (ReflectiveOperationException e) {
            // A reflective failure fails the test.
            throw new AssertionError(e);
        }
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        // setAccessible opens the private field for get.
        f.setAccessible(true);
        return f;
    }

    /** ali logs in, the cartable's menu opens the messages screen. */
    private MessagesFragment openMessages() {
        // Programs.openCartable logs ali in and returns the activity showing the cartable.
        MainActivity activity = Programs.openCartable("ali", "ali123");
        Toolbar toolbar = Programs.shown(activity).getView().findViewById(com.garmeria.esup.R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(com.garmeria.esup.R.id.menu_messages, 0);
        // Started but only recorded, so the activity is built from the intent below.
        Intent intent = Programs.assertStarted(activity, MessagesActivity.class);
        // setup takes the activity through create, start, resume and visible.
        screen = Robolectric.buildActivity(MessagesActivity.class, intent).setup();
        Fragment shown = screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(shown.getView());
        return (MessagesFragment) shown;
    }

    private static <T extends Fragment> T tab(MessagesFragment messages, Class<T> type) {
        // The tabs are the child fragments of the messages fragment.
        for (Fragment f : messages.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        // Fails naming the tab type looked for.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The texts of the list's first row, scrolled to. */
    private List<String> top(RecyclerView list) {
        list.scrollToPosition(0);
        // The first row is read only once it is bound.
        waitFor("the first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        return Screen.texts(list.findViewHolderForAdapterPosition(0).itemView);
    }

    private static RecyclerView recycler(Fragment tab) {
        return tab.getView().findViewById(R.id.recycler);
    }

    // ---------------------------------------------------------------- another user (another device)

    /** Logs the user in to the stand-in; returns the session's .ASPXAUTH token. */
    private static String login(String username, String password) throws Exception {
        // The key is "K" followed by 32 hex digits, new on each call.
        String key = "K" + UUID.randomUUID().toString().replace("-", "");
        // The username is encrypted with a fixed string and the key, the password with the key's
        // first six characters and the key; the key also goes in customCredential.
        JSONObject body = new JSONObject()
                .put("username", server.StandInServer.encrypt(username, "SfSLbf", key))
                .put("password", server.StandInServer.encrypt(password, key.substring(0, 6), key))
                .put("customCredential", key + "#MobileTEST").put("isPersistent", false);
        // Login is posted without a token.
        HttpURLConnection c = post("AuthenticationService/Login", body, null);
        String cookie = c.getHeaderField("Set-Cookie");
        assertNotNull(cookie);
        // The token is the text between ".ASPXAUTH=" and the first ';': ".ASPXAUTH=ABC; path=/"
        // gives "ABC".
        return cookie.substring(".ASPXAUTH=".length(), cookie.indexOf(';'));
    }

    /** Saves a message from the user of the session on the topic. */
    private static void save(String token, String topic, String text) throws Exception {
        // The topic is sent as the scheduled message's Address.
        JSONObject scheduled = new JSONObject().put("Address", topic);
        // The sender fields are fixed to sara, whichever session sends.
        JSONObject n = new JSONObject().put("UserId", SARA).put("UserFullName", "سارا احمدی (sara)")
                .put("EventData", new JSONArray()
                        .put(new JSONObject().put("Key", "message").put("Value", text))
                        .put(new JSONObject().put("Key", "ScheduledMessage").put("Value", scheduled.toString())));
        // The body wraps the notification under "notification", sent with the session's cookie.
        post("NotificationService/SaveNotification", new JSONObject().put("notification", n), token);
    }

    private static HttpURLConnection post(String path, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The cookie is set only when a token is given.
        if (token != null) c.setRequestProperty("Cookie", ".ASPXAUTH=" + token);
        // Closing the stream ends the body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and reads the status; anything but 200 fails.
        assertEquals(200, c.getResponseCode());
        return c;
    }

    /** The user's other device: a plain MQTT client on the topics; collects "topic payload". */
    private List<String> subscribe(String username, String password, String... topics) throws Exception {
        // The MQTT password is the session token from the HTTP login.
        String token = login(username, password);
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        // The broker URL comes from the loaded config; a generated client id and in-memory
        // persistence.
        other = new MqttClient(EsupFactory.getConfigString(PushService.CONFIG_BROKER_URL), MqttClient.generateClientId(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(username);
        options.setPassword(token.toCharArray());
        other.connect(options);
        for (String t : topics)
            other.subscribe(t, 1, (topic, message) -> got.add(topic + " " + new String(message.getPayload(), StandardCharsets.UTF_8)));
        return got;
    }
}
