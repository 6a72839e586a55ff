/*
 * Checks how GetChartsResultsTask parses the mileage answer by calling onPostExecute directly with
 * hand-built JSON, with no background work. The callback flattens each call into strings: users
 * with their getKm values, the labels and the domains, or a single "error". Each test then
 * compares the whole list.
 */
package com.garmeria.map.task.tracking;

import static org.junit.Assert.assertEquals;

import com.garmeria.map.contract.tracking.ChartDomain;
import com.garmeria.map.contract.tracking.UserInfoChart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How GetChartsResultsTask reads GetDayliMilage's answer: users by distance, their names as labels, each domain once. */
@RunWith(RobolectricTestRunner.class)
public class GetChartsResultsTaskTest {

    @Test
    public void sortsUsersByDistanceAndSplitsDomains() {
        List<String> out = new ArrayList<>();
        // Domains arrive comma-separated per user ("1,3" and "2,1"); the result must list 1, 2 and
        // 3 once each. Users come back ordered 120.5, 2500.0, 70000.0.
        new GetChartsResultsTask(0, callback(out)).onPostExecute("{\"results\":["
                + user(2500, "b", "2") + "," + user(120.5, "a", "1,3") + "," + user(70000, "c", "2,1") + "]}");
        assertEquals(List.of("users a:120.5 b:2500.0 c:70000.0", "labels [a, b, c]", "domains 1 2 3"), out);

        // less than a metre apart
        out.clear();
        // e is given first, so d leading shows that a difference of only 0.5 m decides the order.
        new GetChartsResultsTask(0, callback(out)).onPostExecute("{\"results\":[" + user(300.7, "e", "1") + "," + user(300.2, "d", "1") + "]}");
        assertEquals("users d:300.2 e:300.7", out.get(0));
    }

    @Test
    public void noResultsAreAnEmptyResult() {
        List<String> out = new ArrayList<>();
        new GetChartsResultsTask(2, callback(out)).onPostExecute("{\"results\":[]}");
        // An empty results array still reaches onResults, with empty lists, not onError.
        assertEquals(List.of("users", "labels []", "domains"), out);
    }

    @Test
    public void anEmptyOrBrokenAnswerIsAnError() {
        List<String> out = new ArrayList<>();
        // Three failing inputs: empty text, an object without results, and a result with no
        // totalDailyMilage and an empty info array.
        new GetChartsResultsTask(1, callback(out)).onPostExecute("");
        new GetChartsResultsTask(1, callback(out)).onPostExecute("{}");
        new GetChartsResultsTask(1, callback(out)).onPostExecute("{\"results\":[{\"info\":[]}]}");
        assertEquals(List.of("error", "error", "error"), out);
    }

    private static String user(double metres, String name, String domain) {
        // Concatenating a double prints it with a decimal part, so user(2500, …) sends 2500.0.
        return "{\"totalDailyMilage\":" + metres + ",\"info\":[{\"UserName\":\"" + name + "\",\"domain\":\"" + domain + "\"}]}";
    }

    private static GetChartsResultsTask.ChartResutlsCallBack callback(List<String> out) {
        return new GetChartsResultsTask.ChartResutlsCallBack() {
            @Override
            public void onResults(ArrayList<ChartDomain> domains, List<UserInfoChart> users, ArrayList<String> labels) {
                // Users print as name:getKm() in the order given, domains in list order.
                StringBuilder u = new StringBuilder("users"), d = new StringBuilder("domains");
                for (UserInfoChart user : users) u.append(' ').append(user.getUserName()).append(':').append(user.getKm());
                for (ChartDomain domain : domains) d.append(' ').append(domain.getDomain());
                out.add(u.toString());
                out.add("labels " + labels);
                out.add(d.toString());
            }

            @Override
            public void onError() {
                out.add("error");
            }
        };
    }
}
