/*
 * Builds a notification with two distributions and checks the JSON text that NotificationComponent
 * produces for it. The tokenizer reads exactly one value and then must find nothing left, so the
 * output is a single object with no trailing text.
 */
package com.garmeria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garmeria.common.notification.MqttDistribution;
import com.garmeria.common.notification.MqttDistributionData;
import com.garmeria.common.notification.NotificationComponent;
import com.garmeria.common.notification.MqttNotification;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationComponentTest {

    /** The notification alone is one JSON object: its texts as given, each distribution with its own data and schedules. */
    @Test
    public void notificationObjectIsItsJson() throws Exception {
        MqttNotification notification = new MqttNotification();
        // The quotes in the title must come back unchanged, which needs them escaped in the JSON
        // text.
        notification.setEventTitle("نامه \"فوری\"");
        // The creation time must come back as the same string, not turned into another date form.
        notification.setCreationDateTime("/Date(1700000000000)/");
        ArrayList<MqttDistribution> distributions = new ArrayList<>();
        for (String user : new String[]{"ali", "sara"}) {
            MqttDistributionData data = new MqttDistributionData();
            data.setKey("UserName");
            data.setValue(user);
            MqttDistribution distribution = new MqttDistribution();
            distribution.setDistributionData(Collections.singletonList(data));
            // The schedules are a JSONArray and must appear as a nested array, since getJSONArray
            // at the end would throw on a string.
            distribution.setSchedules(new JSONArray("[{\"Day\":1}]"));
            distributions.add(distribution);
        }
        notification.setDistributions(distributions);
        notification.setEventData(new ArrayList<>());

        JSONTokener json = new JSONTokener(new NotificationComponent(notification).getStringJsonNotificationObject());
        JSONObject object = (JSONObject) json.nextValue();
        assertFalse(json.more());
        assertEquals("نامه \"فوری\"", object.getString("EventTitle"));
        assertEquals("/Date(1700000000000)/", object.getString("CreationDateTime"));
        JSONArray sent = object.getJSONArray("Distributions");
        // Distribution order is kept, ali first and sara second, each with its own data object.
        assertEquals("ali", sent.getJSONObject(0).getJSONArray("DistributionData").getJSONObject(0).getString("Value"));
        assertEquals("sara", sent.getJSONObject(1).getJSONArray("DistributionData").getJSONObject(0).getString("Value"));
        assertEquals(1, sent.getJSONObject(1).getJSONArray("Schedules").getJSONObject(0).getInt("Day"));
    }
}
