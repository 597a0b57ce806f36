/*
 * Robolectric tests of the ad screens against the database contents that TestSupport seeds from
 * JSON. Before each test, user "555" is signed in, and there are two categories: cars with two
 * subcategories and homes with one. There are three ads: a1 and a3 owned by 555 and a2 by 777. The
 * tests cover browsing a category into its details, searching across a rotation, the details
 * screen, live updates to "my ads", the placeholder on recycled rows, and posting an ad with its
 * checks and image uploads.
 */
package com.chat.bchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.chat.bchat.activities.CreateAdActivity;
import com.chat.bchat.activities.MyAdsActivity;
import com.google.firebase.database.DataSnapshot;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric runs the Android classes on the JVM, which lets tests click views and read started
 * intents.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs before each test, so no test sees another test's writes.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetServices();
        TestSupport.signIn("555", "Me");
        // Subcategory ids are list positions, so "Sedan" is "0" in cars and "Flat" is "0" in
        // homes.
        TestSupport.put("ads_cat", "{cars: {desc_en: 'Cars', desc_ar: 'سيارات', sub_cat: [{desc_en: 'Sedan'}, {desc_en: 'SUV'}]},"
                + " homes: {desc_en: 'Homes', desc_ar: 'منازل', sub_cat: [{desc_en: 'Flat'}]}}");
        // Only a1 has images, so a2 and a3 exercise AdsFragment's empty list. a2's desc holds
        // "SEA" in capitals for the case-insensitive search.
        TestSupport.put("ads", "{a1: {title: 'Red Sedan', desc: 'Clean car', owner_id: '555', phone: '0100', cat_id: 'cars',"
                + " sub_cat_id: '0', price: 12.5, address: 'Main st', imagesPaths: ['file:///a.png', 'file:///b.png']},"
                + " a2: {title: 'Big flat', desc: 'Near the SEA', owner_id: '777', cat_id: 'homes', price: 900},"
                + " a3: {title: 'Small flat', desc: 'Quiet', owner_id: '555', cat_id: 'homes', price: 400}}");
    }

    @Test
    public void aCategoryShowsOnlyItsAdsAndAnAdOpensItsDetails() {
        // setup() takes the activity through create, start and resume; idle() then lets pending
        // database callbacks run.
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        TestSupport.idle();
        ListView categories = ads.findViewById(android.R.id.list);
        // Children come in key order, so "cars" lists before "homes", labelled by desc_en.
        assertEquals(Arrays.asList("Cars", "Homes"), TestSupport.texts(categories, R.id.tv));

        // Row 1 is Homes, so AdsFragment keeps the ads whose cat_id is "homes": a2 and a3, in key
        // order.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        TestSupport.idle();
        assertEquals(Arrays.asList("Big flat", "Small flat"), TestSupport.texts(ads.findViewById(R.id.container), R.id.tv_ads_item_name));
        // The price is a float, so 900 shows as "$900.0".
        assertEquals(Arrays.asList("$900.0", "$400.0"), TestSupport.texts(ads.findViewById(R.id.container), R.id.tv_ads_item_price));

        // AdsFragment returns the RecyclerView itself as its view, so the fragment's view is the
        // list.
        RecyclerView rows = (RecyclerView) ads.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Row 1 is a3, "Small flat"; clicking it starts AdDetailsActivity with the ad under "ad".
        rows.getChildAt(1).performClick();
        Intent details = shadowOf(ads).getNextStartedActivity();
        assertEquals(AdDetailsActivity.class.getName(), details.getComponent().getClassName());
        Ad ad = details.getParcelableExtra("ad");
        assertEquals("a3", ad.ad_id);
        // a3 was stored without images, and the empty list set by AdsFragment survives the trip
        // through the intent.
        assertEquals(Collections.emptyList(), ad.imagesPaths);
    }

    @Test
    public void searchShowsAdsHoldingAnyWordCaseIgnoredKeepsThemOnRotationAndBackReturns() {
        ActivityController<AdsActivity> controller = Robolectric.buildActivity(AdsActivity.class).setup();
        TestSupport.idle();
        ((SearchView) controller.get().findViewById(R.id.search_view)).setQuery("sea SEDAN", true);
        TestSupport.idle();
        // recreate destroys and rebuilds the activity; the results must come back, since the query
        // lives in the fragment's arguments.
        AdsActivity ads = controller.recreate().get();
        TestSupport.idle();
        assertEquals(Arrays.asList("Red Sedan", "Big flat"), TestSupport.texts(ads.findViewById(R.id.container), R.id.tv_ads_item_name));

        // Back must pop the search results and leave the category list showing.
        ads.onBackPressed();
        TestSupport.idle();
        assertTrue(ads.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AdCategoryFragment);
    }

    @Test
    public void detailsShowTheAd() {
        Ad ad = new Ad("Red Sedan", "Clean car", "555", "0100", "cars", "0", 12.5f, "Main st");
        // addAll only works because this constructor leaves imagesPaths non-null.
        ad.imagesPaths.addAll(Arrays.asList("file:///a.png", "file:///b.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdDetailsActivity.class).putExtra("ad", ad);
        AdDetailsActivity details = Robolectric.buildActivity(AdDetailsActivity.class, intent).setup().get();
        assertEquals("Red Sedan", details.getSupportActionBar().getTitle());
        assertEquals("0100", TestSupport.texts(details.getWindow().getDecorView(), R.id.tv_phone).get(0));
        // 12.5f shows as "$12.5".
        assertEquals("$12.5", TestSupport.texts(details.getWindow().getDecorView(), R.id.tv_price).get(0));
        assertEquals("Clean car", TestSupport.texts(details.getWindow().getDecorView(), R.id.tv_desc).get(0));
        assertEquals("Main st", TestSupport.texts(details.getWindow().getDecorView(), R.id.tv_address).get(0));
        // Two image URLs must give the slider two child views.
        assertEquals(2, ((android.view.ViewGroup) details.findViewById(R.id.banner_slider1)).getChildCount());
    }

    @Test
    public void myAdsShowsOnlyMineLiveAndTheButtonOpensPosting() {
        // The controller is kept so the activity can be destroyed near the end.
        ActivityController<MyAdsActivity> controller = Robolectric.buildActivity(MyAdsActivity.class).setup();
        MyAdsActivity myAds = controller.get();
        TestSupport.idle();
        // Only ads owned by 555 appear: a1 and a3.
        assertEquals(Arrays.asList("Red Sedan", "Small flat"), TestSupport.texts(myAds.findViewById(R.id.rvMyAds), R.id.tv_ads_item_name));

        // No idle() separates these writes from the check, so the list is expected to be up to
        // date already. a4, owned by 555, appears; a5, owned by 777, does not.
        TestSupport.put("ads/a4", "{title: 'Bike', owner_id: '555', cat_id: 'cars', price: 50}");
        TestSupport.put("ads/a5", "{title: 'Boat', owner_id: '777', cat_id: 'cars', price: 50}");
        assertEquals(Arrays.asList("Red Sedan", "Small flat", "Bike"), TestSupport.texts(myAds.findViewById(R.id.rvMyAds), R.id.tv_ads_item_name));

        myAds.findViewById(R.id.fab).performClick();
        assertEquals(CreateAdActivity.class.getName(), shadowOf(myAds).getNextStartedActivity().getComponent().getClassName());
        // After destroy, the a6 write must leave the count at 3, showing that the listener is
        // detached when the screen is destroyed.
        controller.destroy();
        TestSupport.put("ads/a6", "{title: 'Van', owner_id: '555', cat_id: 'cars', price: 50}");
        assertEquals(3, ((RecyclerView) myAds.findViewById(R.id.rvMyAds)).getAdapter().getItemCount());
    }

    /**
     * True when the row's image was created from the yoohoo_placeholder resource.
     */
    private static boolean placeholder(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgAd)).getDrawable()).getCreatedFromResId() == R.drawable.yoohoo_placeholder;
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void aRowReusedForAnAdWithoutImagesShowsThePlaceholder() throws Exception {
        File photo = TestSupport.png(8, 8);
        StringBuilder ads = new StringBuilder("{");
        // Builds ads b0 to b7: b0 to b3 are titled "I0" to "I3" and share the photo, while b4 to
        // b7 are titled "N4" to "N7" with an empty image list. Every entry but the first is
        // preceded by a comma.
        for (int i = 0; i < 8; i++)
            ads.append((i > 0 ? ", b" : "b") + i + ": {title: '" + (i < 4 ? "I" : "N") + i + "', owner_id: '555', imagesPaths: [" + (i < 4 ? "'" + Uri.fromFile(photo) + "'" : "") + "]}");
        TestSupport.put("ads", ads + "}");
        RecyclerView rows = Robolectric.buildActivity(MyAdsActivity.class).setup().get().findViewById(R.id.rvMyAds);
        // Twelve 60px scroll steps. At each step, waitFor retries until no visible row is wrong: a
        // row fails when its title starts with "I" and it shows the placeholder, or when it starts
        // with "N" and it does not.
        for (int step = 0; step < 12; step++) {
            TestSupport.waitFor(() -> {
                for (int i = 0; i < rows.getChildCount(); i++)
                    if (TestSupport.texts(rows.getChildAt(i), R.id.tv_ads_item_name).get(0).startsWith("I") == placeholder(rows.getChildAt(i))) return false;
                return true;
            });
            rows.scrollBy(0, 60);
        }
    }

    @Test
    public void postingChecksTheFieldsThenWritesTheAdAndUploadsItsImages() throws Exception {
        // A third category without sub_cat, listed after cars and homes.
        TestSupport.put("ads_cat/tools", "{desc_en: 'Tools'}");
        ActivityController<CreateAdActivity> controller = Robolectric.buildActivity(CreateAdActivity.class).setup();
        CreateAdActivity create = controller.get();
        TestSupport.idle();
        Spinner categories = create.findViewById(R.id.spinner_cat);
        assertEquals("Cars", categories.getItemAtPosition(0).toString());
        // Tools, at index 2, has no subcategory, so submitting with every field filled must leave
        // the screen open.
        categories.setSelection(2);
        TestSupport.idle();
        fill(create, "Saw", "Sharp", "5", "0100", "Main st");
        create.findViewById(R.id.btn_submit).performClick();
        assertFalse(create.isFinishing());
        // Homes has the single subcategory "Flat", which must be selected.
        categories.setSelection(1);
        TestSupport.idle();
        Spinner subCategories = create.findViewById(R.id.spinner_sub_cat);
        assertEquals(1, subCategories.getCount());
        assertEquals("Flat", subCategories.getSelectedItem().toString());

        // A blank title must show an error on the title field, and nothing may be written under
        // users/555/ads.
        fill(create, "", "Sunny flat", "350", "0100", "Main st");
        create.findViewById(R.id.btn_submit).performClick();
        TestSupport.idle();
        assertNotNull(((EditText) create.findViewById(R.id.ed_create_ad_title)).getError());
        assertNull(TestSupport.read("users/555/ads").getValue(Object.class));
        // "." is not a number, so the error moves to the price field and nothing is written.
        fill(create, "Sunny flat", "Two rooms", ".", "0100", "Main st");
        create.findViewById(R.id.btn_submit).performClick();
        TestSupport.idle();
        assertNotNull(((EditText) create.findViewById(R.id.ed_create_ad_price)).getError());
        assertNull(TestSupport.read("users/555/ads").getValue(Object.class));

        // Distinct contents, so each upload can be compared byte for byte with its source.
        byte[][] images = {"first image".getBytes(), "second image".getBytes()};
        RecyclerView photos = create.findViewById(R.id.rvPhotos);
        // Clicking the first photo row opens a chooser whose wrapped intent is ACTION_GET_CONTENT.
        photos.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // ClipData carries both picks in a single result.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(file(images[0])));
        picked.addItem(new ClipData.Item(Uri.fromFile(file(images[1]))));
        Intent result = new Intent();
        result.setClipData(picked);
        // The result is delivered to the request that opened the chooser.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, result);
        TestSupport.idle();
        // After two picks the list holds three items.
        assertEquals(3, photos.getAdapter().getItemCount());

        fill(create, "Sunny flat", "Two rooms", "350", "0100", "Main st");
        create.findViewById(R.id.btn_submit).performClick();
        TestSupport.idle();
        assertTrue(create.isFinishing());
        DataSnapshot mine = TestSupport.read("users/555/ads");
        // The ad key is generated on save, so it is read back from users/555/ads, where it maps to
        // true.
        String key = mine.getChildren().iterator().next().getKey();
        assertEquals(Boolean.TRUE, mine.child(key).getValue(Boolean.class));
        Ad ad = TestSupport.read("ads/" + key).getValue(Ad.class);
        assertEquals("Sunny flat", ad.title);
        assertEquals("homes", ad.cat_id);
        // "0" is the position of "Flat", the one homes subcategory.
        assertEquals("0", ad.sub_cat_id);
        assertEquals("555", ad.owner_id);
        assertEquals(350f, ad.price, 0);
        assertEquals(2, ad.imagesPaths.size());
        for (int i = 0; i < 2; i++)
            assertArrayEquals(images[i], Files.readAllBytes(new File(Uri.parse(ad.imagesPaths.get(i)).getPath()).toPath()));
        // After destroy, adding "toys" must leave the spinner at three categories: cars, homes and
        // tools.
        controller.destroy();
        TestSupport.put("ads_cat/toys", "{desc_en: 'Toys'}");
        assertEquals(3, categories.getCount());
    }

    private static File file(byte[] bytes) throws Exception {
        File file = File.createTempFile("image", ".png");
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Fills the five form fields in a fixed order: title, description, price, mobile and address.
     */
    private static void fill(Activity activity, String title, String desc, String price, String mobile, String address) {
        int[] ids = {R.id.ed_create_ad_title, R.id.ed_create_ad_desc, R.id.ed_create_ad_price, R.id.ed_create_ad_mobile, R.id.ed_create_ad_adress};
        String[] values = {title, desc, price, mobile, address};
        for (int i = 0; i < ids.length; i++) ((EditText) activity.findViewById(ids[i])).setText(values[i]);
    }
}
