/*
 * Drives the launcher activity under Robolectric against a local HTTP server that serves the zips
 * of a temporary folder. setUp writes demo.zip, starts ContentServer on the port of
 * BuildConfig.SERVER and launches ActivityMain; tearDown stops the server. Each test types a name
 * and presses download, then polls with TestSupport.waitFor, because the download ends off the
 * main thread. It then checks the unpacked files, the list rows, the header text, the saved
 * preferences and the dialogs. The last test calls M3RAManager.unzip directly.
 */
package com.dorreria.holaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreria.holaapp.activities.ActivityMain;
import com.dorreria.holaapp.activities.ActivityVisor;
import com.dorreria.holaapp.activities.ShareActivity;
import com.dorreria.managers.M3RAManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import server.ContentServer;

/** Download, keep, open, view, screenshot and delete experiences, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExperiencesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private ActivityMain activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// demo.zip holds two entries, index.xml with "<scene/>" and model/a.obj with "o", so tests
		// can check both a top-level file and a nested one.
		TestSupport.zip(new File(folder.getRoot(), "demo.zip"), "index.xml", "<scene/>", "model/a.obj", "o");
		// The port comes from BuildConfig.SERVER, so the app's requests reach this server.
		server = ContentServer.start(URI.create(BuildConfig.SERVER).getPort(), folder.getRoot());
		activity = Robolectric.setupActivity(ActivityMain.class);
		list = (ListView) activity.findViewById(android.R.id.list);
	}

	@After
	public void tearDown() {
		// Stopping with no delay frees the port for the next test's server.
		server.stop(0);
	}

	/**
	 * Returns the header text as it is right after the click, before any background work has run.
	 */
	private String download(String name) {
		((EditText) activity.findViewById(R.id.editTextNewExperience)).setText(name);
		activity.findViewById(R.id.buttonDownloadExperience).performClick();
		return title();
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.textViewExperiencesSaved)).getText().toString();
	}

	private String saved() {
		// The experience list the app keeps as JSON under "experiences" in the "PREFS"
		// preferences, or null when none was ever saved.
		return activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("experiences", null);
	}

	@Test
	public void downloadUnzipsAddsSavesAndSurvivesRestart() throws Exception {
		download("demo");
		// With no experiences the list already counts 2 rows, as LauncherTest checks, so 3 means
		// one experience was added.
		TestSupport.waitFor(() -> list.getCount() == 3);
		// "<scene/>" is 8 bytes, so an 8-byte file shows the entry was unpacked whole into a
		// folder named after the experience.
		assertEquals("<scene/>".length(), new File(activity.getFilesDir(), "demo/index.xml").length());
		assertTrue(new File(activity.getFilesDir(), "demo/model/a.obj").exists());
		assertEquals("", ((EditText) activity.findViewById(R.id.editTextNewExperience)).getText().toString());
		assertEquals(activity.getString(R.string.experienciasGuardadas), title());
		assertTrue(saved().contains("\"name\":\"demo\""));

		// A fresh activity reads the saved list back, so the row survives a restart.
		ActivityMain again = Robolectric.setupActivity(ActivityMain.class);
		assertEquals(3, ((ListView) again.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void unknownNameOrFailedCallShowsErrorAndEmptyNameDoesNothing() throws Exception {
		// An empty name opens no dialog at all, not even the progress one.
		download("");
		assertNull(ShadowDialog.getLatestDialog());

		download("nada");
		// Waits until the progress dialog has been replaced by the error alert.
		TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(activity.getString(R.string.err_experiencaNoDisponible),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Still 2 rows: the failed name was not added.
		assertEquals(2, list.getCount());

		// With the service path's handler removed, the call itself fails, and the same error
		// message must appear.
		server.removeContext("/ws/experiencia");
		download("demo");
		TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(activity.getString(R.string.err_experiencaNoDisponible),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void corruptArchiveIsReportedAndNotKept() throws Exception {
		StringBuilder model = new StringBuilder();
		// Appends base-36 numbers from a generator seeded with 1 until there are at least 5000
		// characters, so the model data is the same on every run and large enough for the cut to
		// land in it.
		for (Random random = new Random(1); model.length() < 5000; ) {
			model.append(Long.toString(random.nextLong(), 36));
		}
		File zip = TestSupport.zip(new File(folder.getRoot(), "cut.zip"), "index.xml", "<scene/>", "model/a.obj", model.toString());
		byte[] whole = Files.readAllBytes(zip.toPath());
		// Keeping the first half of the bytes drops the zip's end, so unpacking must fail.
		Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));

		download("cut");
		// The failure is reported by a toast; then the progress dialog must be closed, no partial
		// folder left and the list unchanged.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(new File(activity.getFilesDir(), "cut").exists());
		assertEquals(2, list.getCount());
	}

	@Test
	public void openViewAndScreenshot() throws Exception {
		download("demo");
		TestSupport.waitFor(() -> list.getCount() == 3);

		// Position 2 is the third row, the one just downloaded, after the two rows that are always
		// there.
		list.performItemClick(list.getChildAt(2), 2, 2);
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ActivityVisor.class.getName(), intent.getComponent().getClassName());
		// The scene extra, keyed by the package name plus ".AREL_SCENE", is the File of the
		// experience's index.xml.
		assertEquals(new File(activity.getFilesDir(), "demo/index.xml"),
				intent.getSerializableExtra(activity.getPackageName() + ".AREL_SCENE"));

		ActivityVisor visor = Robolectric.buildActivity(ActivityVisor.class, intent).setup().get();
		assertEquals("demo", ((TextView) visor.findViewById(R.id.fileName)).getText().toString());
		// Pressing "Foto" must save a non-empty "screenShot" file and start ShareActivity with
		// that name.
		TestSupport.click(visor.getWindow().getDecorView(), "Foto");
		Intent share = shadowOf(visor).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("screenShot", share.getStringExtra("screenShotFileName"));
		assertTrue(new File(visor.getFilesDir(), "screenShot").length() > 0);
		// "Inicio" ends the viewer with RESULT_OK.
		TestSupport.click(visor.getWindow().getDecorView(), "Inicio");
		assertEquals(Activity.RESULT_OK, shadowOf(visor).getResultCode());
		assertTrue(visor.isFinishing());
	}

	@Test
	public void deleteRemovesFolderEntryAndSavedList() throws Exception {
		download("demo");
		TestSupport.waitFor(() -> list.getCount() == 3);

		// The long-click listener is called directly, as a long press on the experience row would.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the quieresEliminar text followed by the name and "' ?".
		assertEquals(activity.getString(R.string.quieresEliminar) + "demo' ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> list.getCount() == 2);
		assertFalse(new File(activity.getFilesDir(), "demo").exists());
		// The saved list becomes an empty JSON array rather than being removed, and the header
		// goes back to noExperiencias.
		assertEquals("[]", saved());
		assertEquals(activity.getString(R.string.noExperiencias), title());
	}

	@Test
	public void unzipRefusesEntryOutsideTarget() throws Exception {
		// "../escaped.txt" resolves one level above target, to the temporary folder's root.
		File zip = TestSupport.zip(folder.newFile("evil.zip"), "../escaped.txt", "x");
		File target = folder.newFolder("target");
		try {
			// unzip must throw IOException; the catch then checks that nothing was written outside
			// target.
			M3RAManager.unzip(zip, target);
			fail("entry outside the target was written");
		} catch (IOException expected) {
			assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
		}
	}
}
