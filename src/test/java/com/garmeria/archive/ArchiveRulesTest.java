/*
 * Checks the archive screens' rules under Robolectric. Two file-list tasks get their lifecycle
 * methods called by hand rather than through execute, and what their callbacks receive is
 * compared. ArchiveGroupAdapter's rows are built from the parsed details. Utils.unzip runs on zips
 * built in a temporary folder.
 */
package com.garmeria.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.garmeria.archive.task.GetFilesTask;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.Imagedetail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the archive screens rest on: the file list's groups and counts, and the unzip of a download. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveRulesTest {
    /**
     * Four files whose titles are A, B, A and C: A is repeated, so the expected counts are A 2, B
     * 1, C 1 and 4 in all.
     */
    private static final String FILES = "[{\"NidFile\":11,\"Title\":\"A\"},{\"NidFile\":12,\"Title\":\"B\"},"
            + "{\"NidFile\":13,\"Title\":\"A\"},{\"NidFile\":14,\"Title\":\"C\"}]";

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so zips and extracted files
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What archive.GetFilesTask's callback gets for a getimages reply: {items, details, nidFiles}. */
    private static List<Object> files(String reply) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        // The anonymous subclass's instance initializer calls the protected steps in the order
        // AsyncTask.execute would, onPreExecute before onPostExecute. The callback appends its
        // three arguments in order, so got holds items at 0, details at 1 and nid strings at 2.
        new GetFilesTask("1", "", "p", activity, null, "AR", (items, details, nids) -> got.addAll(Arrays.asList(items, details, nids))) {
            {
                onPreExecute();
                onPostExecute(reply);
            }
        };
        return got;
    }

    /** One title per file, "all documents" last; the group rows count their files; a failed reply gives nulls. */
    @Test
    public void fileListGivesTitlesAndTheGroupsCountTheirFiles() {
        List<Object> got = files(FILES);
        // Titles keep reply order and duplicates, and one entry is appended last, giving five
        // entries for four files.
        assertEquals(Arrays.asList("A", "B", "A", "C", "همه اسناد"), got.get(0));
        assertEquals(Arrays.asList("11", "12", "13", "14"), got.get(2));
        @SuppressWarnings("unchecked")
        List<ImageDetails> details = (List<ImageDetails>) got.get(1);
        // Index 2 is the third file: its numeric NidFile 13 comes back as the string "13", and
        // order is kept.
        assertEquals("13", details.get(2).getNidFile());
        assertEquals("A", details.get(2).getTitle());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        // Group D matches no file, so its row must still appear with a count of 0. The first group
        // counts every file: 4.
        ArchiveGroupAdapter adapter = new ArchiveGroupAdapter(activity, Arrays.asList("همه اسناد", "A", "B", "C", "D"), details);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            labels.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.label)).getText().toString());
        assertEquals(Arrays.asList("همه اسناد (4)", "A (2)", "B (1)", "C (1)", "D (0)"), labels);

        // A null, empty or non-JSON reply still reaches the callback once, with three nulls.
        for (String failed : new String[]{null, "", "<html>error</html>"})
            assertEquals(Arrays.asList(null, null, null), files(failed));
    }

    /** The gallery's categories: "all documents", then each title once in order; no files or a body that is no list, no call back. */
    @Test
    public void galleryCategoriesAreDistinctAndNoFilesCallNoOne() {
        List<List<String>> got = new ArrayList<>();
        server.StandInServer.start();
        new com.garmeria.esupcommon.tasks.GetFilesTask("AR", "http://127.0.0.1/android/esup/release/esup.txt?", "1", "p", null,
                RuntimeEnvironment.getApplication(), (files, categories) -> got.add(categories)) {
            {
                assertNull(doInBackground());
                // Four parsed files give a single callback: the first category, then A, B and C,
                // each once in first-seen order.
                onPostExecute(Arrays.asList(GsonUtil.createGson().fromJson(FILES, Imagedetail[].class)));
                // An empty list and a null list add nothing, which the size check of 1 below
                // proves.
                onPostExecute(new ArrayList<>());
                onPostExecute(null);
            }
        };
        assertEquals(1, got.size());
        assertEquals(Arrays.asList("همه اسناد", "A", "B", "C"), got.get(0));
    }

    /** unzip writes every file into the folder and gives the last one; an entry leaving the folder is skipped. */
    @Test
    public void unzipExtractsIntoTheFolderAndGivesTheLastFile() throws Exception {
        File zip = folder.newFile("x.zip"), dir = folder.newFolder("out");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One entry sits in a subfolder, one climbs out with "..", and one sits at the top
            // level.
            for (String name : new String[]{"a/1.txt", "../escape.txt", "2.mp4"}) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so reading a file back shows the right
                // bytes reached the right place.
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        String last = Utils.unzip(zip.getPath(), dir.getPath());
        assertEquals(new File(dir, "2.mp4").getPath(), last);
        assertEquals("a/1.txt", new String(Files.readAllBytes(new File(dir, "a/1.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "2.mp4").isFile());
        // escape.txt would land in the temporary root, the parent of out; its absence shows the
        // entry was skipped.
        assertTrue(!new File(folder.getRoot(), "escape.txt").exists());

        File broken = folder.newFile("broken.zip");
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        // A missing file and a file that is not a zip both give null.
        assertNull(Utils.unzip(new File(folder.getRoot(), "missing.zip").getPath(), dir.getPath()));
        assertNull(Utils.unzip(broken.getPath(), dir.getPath()));
    }
}
