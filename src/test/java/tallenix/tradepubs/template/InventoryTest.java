/*
 * Tests the dealer inventory screens. openInventory logs a dealer in, puts an
 * InventoryListingsFragment for one category into Main, and waits for its rows. The edit and add
 * screens show forms in a WebView, which fetches nothing under Robolectric. So the tests download
 * each page themselves with HttpURLConnection, pull links and form actions out of the HTML with
 * regexes, and pass them to the WebView client's shouldOverrideUrlLoading as a tap would. Uploads,
 * reloads and deletions are checked both on screen and against what the server then returns.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tallenix.tradepubs.template.activities.InventoryAddActivity;
import tallenix.tradepubs.template.activities.InventoryEditActivity;
import tallenix.tradepubs.template.activities.InventoryPhotoActivity;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.fragments.InventoryListingsFragment;

/** The dealer inventory screens, started with the arguments and extras their code reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InventoryTest {

    @Test
    public void listFiltersThenEditUploadsAPhotoThatIsViewedAndDeleted() throws Exception {
        AppHost host = AppHost.toMain();
        InventoryListingsFragment list = openInventory(host, "Excavators");
        List<String> texts = AppHost.texts();
        // Expected texts include the category title in upper case, a price with currency and
        // thousands separator, Call For Price as a price text, and stock and serial numbers with
        // their labels.
        for (String t : new String[]{"EXCAVATORS", "Komatsu PC210LC-11", "Deere 200D LC", "USD $89,500", "Call For Price",
                "Stock #: EX-1042", "Serial #: CAT0320FKZF01234"})
            assertTrue(t + " in " + texts, texts.contains(t));
        // another category and another industry's excavators stay out
        assertFalse(texts.contains("Volvo L90H"));
        assertFalse(texts.contains("Hitachi ZX210"));

        ((EditText) list.getListView().findViewById(123123123)).setText("cat");
        // The filter runs asynchronously, so the test waits for a non-matching title to vanish;
        // lower-case 'cat' then still keeps the title that starts with 'Cat', so matching ignores
        // case.
        host.until("the filtered list", 10000, () -> AppHost.viewWithText("Komatsu PC210LC-11") == null);
        assertTrue(AppHost.texts().contains("Caterpillar 320F"));

        host.click("Caterpillar 320F");
        // Tapping a row opens the edit screen for that listing, whose title shows its stock
        // number.
        host.until("the edit screen", 10000, () -> host.current instanceof InventoryEditActivity);
        InventoryEditActivity edit = (InventoryEditActivity) host.current;
        assertEquals("Stock #: EX-1042", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        WebView web = edit.findViewById(R.id.wvInventory);
        // The form is downloaded here from the URL the WebView was told to load, and the listing's
        // serial number must be prefilled in it.
        String form = text(shadowOf(web).getLastLoadedUrl());
        assertTrue(form, form.contains("value=\"CAT0320FKZF01234\""));
        // the dealer opens the pictures page of the listing
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(form, "ListingPictures"));
        // The client keeps the link inside the WebView, so its URL moves to the pictures page.
        assertTrue(web.getUrl().contains("Pictures"));

        // a gallery photo of exactly two 200 KB chunks (trailing bytes after its image data), so
        // the last chunk is a full one
        edit.findViewById(R.id.BtnRight).performClick();
        // Choose Existing starts a gallery pick; idling the main looper lets the dialog close and
        // the pick start before it is read.
        AppHost.viewWithText("Choose Existing").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pick is only recorded, so the test acts as the gallery: it adds a MediaStore row and
        // writes the file that row points to.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File photo;
        // The DATA column gives the new row's file path; its folder may not exist yet, hence
        // mkdirs.
        try (Cursor c = edit.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 300 by 300 noise bitmap barely compresses, so the PNG is large, and it is then
            // padded with zeros up to the next multiple of 200 KB; a 270,000-byte PNG with chunk
            // 204,800 becomes (1 + 1) * 204,800 = 409,600 bytes, and an exact multiple would still
            // gain one more full chunk.
            noisePhoto(300).compress(Bitmap.CompressFormat.PNG, 100, png);
            int chunk = 1024 * 200;
            out.write(Arrays.copyOf(png.toByteArray(), (png.size() / chunk + 1) * chunk));
        }
        // Returning the result as a gallery would starts the upload; the file is read back
        // afterwards to compare with what the server stores.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        byte[] uploaded = Files.readAllBytes(photo.toPath());
        // Over 200 KB, so the photo spans more than one chunk.
        assertTrue(uploaded.length > 1024 * 200);
        // The count of 1 marks the reload after the upload and keeps it apart from the second
        // reload, after deletion, checked below.
        host.until("the pictures page to reload", 20000, () -> shadowOf(web).getReloadInvocations() == 1);
        assertFalse(AppHost.texts().contains("Error"));

        String pictures = text(web.getUrl());
        String view = link(pictures, "viewPhoto");
        Uri viewUri = Uri.parse(view);
        // The viewPhoto link's query holds the image base URL and the photo's name; joined, they
        // give the stored photo's address.
        String photoUrl = viewUri.getQueryParameter("imagebaseurl") + viewUri.getQueryParameter("viewPhoto");
        // The stored bytes must equal the padded file exactly, trailing zeros included, so no
        // chunk was lost, repeated or reordered.
        assertArrayEquals(uploaded, bytes(photoUrl));

        // Following the viewPhoto link opens InventoryPhotoActivity instead of a page, and the
        // test waits for the decoded photo.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, view);
        host.until("the photo", 20000, () -> host.current instanceof InventoryPhotoActivity
                && ((ImageView) host.current.findViewById(R.id.tiv)).getDrawable() instanceof BitmapDrawable);
        // BtnRight on the photo screen deletes the photo and returns to the edit screen, which
        // reloads the pictures page a second time.
        host.current.findViewById(R.id.BtnRight).performClick();
        host.until("back on the edit page, reloaded", 20000, () -> host.current == edit && shadowOf(web).getReloadInvocations() == 2);
        // The WebView must be back on the pictures page rather than the photo link, and the
        // photo's URL must now answer 404.
        assertFalse(text(web.getUrl()).contains("viewPhoto"));
        assertEquals(404, status(photoUrl));
    }

    @Test
    public void theAddFormSavesANewListingAndTheSavedSignalClosesIt() throws Exception {
        AppHost host = AppHost.toMain();
        InventoryListingsFragment list = openInventory(host, "Wheel Loaders");
        Main main = (Main) host.current;
        // BtnRight on Main's title bar opens the add screen for the shown category, titled Add
        // followed by its name.
        main.findViewById(R.id.BtnRight).performClick();
        host.until("the add screen", 10000, () -> host.current instanceof InventoryAddActivity);
        InventoryAddActivity add = (InventoryAddActivity) host.current;
        assertEquals("Add Wheel Loaders", ((TextView) add.findViewById(R.id.title)).getText().toString());
        WebView web = add.findViewById(R.id.wvInventory);

        // the WebView posts the form; the answer page moves on to the "saved" address
        String form = text(shadowOf(web).getLastLoadedUrl());
        // The form's action attribute is its submit URL; posting the fields here does what the
        // WebView's submit would.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        assertTrue(action.find());
        String answer = post(action.group(1), "sYear=2021&sManufacturer=Volvo&sModel=L120H&sSerialNumber=VCEL120H9&sStockNumber=WL-301&nPrice=198000");
        // The answer page moves on by script; passing that address to the client is how the app
        // sees the save, and it confirms with a dialog.
        Matcher next = Pattern.compile("location.href='([^']+)'").matcher(answer);
        assertTrue(answer, next.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
        // OK on that dialog closes the add screen and returns to Main.
        host.click("OK");
        host.until("back on the list", 10000, () -> host.current == main);

        // the list reloads on its own when the form returns
        host.until("the new listing", 20000, () -> AppHost.viewWithText("Volvo L120H") != null);
        // The new row shows its stock number with the same label as the other rows.
        assertTrue(AppHost.texts().contains("Stock #: WL-301"));
    }

    /** From Main: the dealer logged in, the inventory list of one category. */
    private static InventoryListingsFragment openInventory(AppHost host, String category) {
        // after the start, whose credential migration clears a login stored before it
        AppHost.loggedIn(5001, "dealer@example.com", "secret1", "Dana Dealer");

        // The fragment takes its category from the oCategory argument; IndustryName is set too,
        // since listings of other industries must stay out.
        Category c = new Category();
        c.CategoryName = category;
        c.IndustryName = "Construction";
        Bundle args = new Bundle();
        args.putSerializable("oCategory", c);
        InventoryListingsFragment list = new InventoryListingsFragment();
        list.setArguments(args);
        ((Main) host.current).changeContent(list, "inventory", null, true);
        // Waits until the adapter exists and has rows, so callers can read the list at once.
        host.until("the inventory list", 20000, () -> list.getListAdapter() != null && list.getListAdapter().getCount() > 0);
        return list;
    }

    /**
     * Seed 7 gives the same pixels, and so the same PNG bytes, on every run; each pixel has its
     * alpha forced opaque and 24 random color bits.
     */
    private static Bitmap noisePhoto(int side) {
        Random random = new Random(7);
        int[] pixels = new int[side * side];
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
    }

    private static String link(String html, String containing) {
        // Returns the first href containing the text and fails the test, with the whole HTML in
        // the message, if none does; the text goes into the regex unescaped, so it must hold no
        // regex metacharacters.
        Matcher m = Pattern.compile("href=\"([^\"]*" + containing + "[^\"]*)\"").matcher(html);
        assertTrue(containing + " in " + html, m.find());
        return m.group(1);
    }

    private static String text(String url) throws IOException {
        // The body is decoded as UTF-8.
        return new String(bytes(url), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String url) throws IOException {
        // getInputStream throws an IOException on an error status, so a missing page fails the
        // test rather than returning an empty body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static int status(String url) throws IOException {
        // Only the status is read, so a 404 can be asserted instead of being thrown.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    private static String post(String url, String form) throws IOException {
        // Sends the fields URL-encoded, but the values are written as given, so callers must pass
        // text that needs no escaping.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
